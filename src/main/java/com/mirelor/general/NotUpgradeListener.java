/*
 * Right-button listener of the firmware dialog. Its handler does nothing, so no update is started
 * from here.
 */
package com.mirelor.general;

import android.view.View;

import com.mirelor.common.utils.AppUtils;

/**
 * "Not now" in the pen firmware dialog: the dialog just closes.
 */
class NotUpgradeListener implements AppUtils.DialogButtonListener2 {
    final RecordFragment fragment;

    NotUpgradeListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightButtonClick(View view) {
    }
}
