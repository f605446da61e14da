/*
 * Right-button listener of the health-information tip; it starts the UserHealthInfo activity from
 * the record tab.
 */
package com.mirelor.general;

import android.content.Intent;
import android.view.View;

import com.mirelor.common.utils.AppUtils;
import com.mirelor.user.main.UserHealthInfo;

/**
 * "OK" in the tip that asks to complete the health information: opens that page.
 */
class FamilyTipListener implements AppUtils.DialogButtonListener2 {
    final RecordFragment fragment;

    FamilyTipListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightButtonClick(View view) {
        // The fragment may be detached by the time the button is pressed. Without an activity
        // there is no context for the Intent, so the tap is ignored.
        if (fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), UserHealthInfo.class));
        }
    }
}
