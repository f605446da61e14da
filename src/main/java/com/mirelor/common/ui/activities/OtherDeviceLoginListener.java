/*
 * The right-button handler for the other-device-login dialog. It only routes code 2201 through
 * ActivityRouter and does not close the dialog or the current screen itself.
 */
package com.mirelor.common.ui.activities;

import android.view.View;

import com.mirelor.app.ActivityRouter;
import com.mirelor.common.utils.AppUtils;

/**
 * "Logged in on another device" dialog: its right button opens the login screen again.
 */
class OtherDeviceLoginListener implements AppUtils.DialogButtonListener2 {

    final BaseBaseActivity activity;

    OtherDeviceLoginListener(BaseBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightButtonClick(View view) {
        ActivityRouter.getInstance(activity).showActivity(2201);
    }
}
