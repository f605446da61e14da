/*
 * Dialog listener that, on the right button, asks the app's ActivityRouter to open screen 2241
 * with a bundle carrying the sn.
 */
package com.mirelor.general;

import android.os.Bundle;
import android.view.View;

import com.mirelor.app.ActivityRouter;
import com.mirelor.common.utils.AppUtils;

/**
 * "Bind" in the bind prompt of the record tab: opens the account-binding page for that sn.
 */
class FamilyBindListener implements AppUtils.DialogButtonListener2 {
    final RecordFragment fragment;
    final String sn;

    FamilyBindListener(RecordFragment fragment, String sn) {
        this.fragment = fragment;
        // The sn is fixed when the prompt is built, so a later user switch does not change which
        // account the page receives.
        this.sn = sn;
    }

    @Override
    public void onRightButtonClick(View view) {
        Bundle params = new Bundle();
        params.putString("sn", sn);
        params.putBoolean("mandatory", false);
        // The router is obtained from the fragment's appContext, so it needs no activity.
        ActivityRouter.getInstance(fragment.appContext).showActivity(2241, params);
    }
}
