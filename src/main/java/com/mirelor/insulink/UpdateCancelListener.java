/*
 * The right button's handler is empty: no upgrade starts and no state changes here.
 */
package com.mirelor.insulink;

import android.view.View;

import com.mirelor.common.utils.AppUtils;

/** "Not now" of the upgrade dialog: the dialog closes and the pen keeps its firmware. */
class UpdateCancelListener implements AppUtils.DialogButtonListener2 {
    final InsulinkDetailActivity activity;

    UpdateCancelListener(InsulinkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightButtonClick(View view) {
    }
}
