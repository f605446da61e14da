/*
 * Calls finish directly without going through onBackClick, so back handling that an activity adds
 * there does not run for this button.
 */
package com.mirelor.common.ui.activities;

import android.view.View;

/**
 * The title bar's close button: closes the screen.
 */
class CloseClickListener implements View.OnClickListener {

    final BaseBaseActivity activity;

    CloseClickListener(BaseBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
