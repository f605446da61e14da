/*
 * Ignores the clicked view and hands route 25011 to ActivityRouter, using the activity only as the
 * router's context.
 */
package com.mirelor.insulink;

import android.view.View;

import com.mirelor.app.ActivityRouter;

/** The title bar's FAQ button: opens the pen FAQ (route 25011). */
class FaqClickListener implements View.OnClickListener {
    final ConnectInsulinkListActivity activity;

    FaqClickListener(ConnectInsulinkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityRouter.getInstance(activity).showActivity(25011);
    }
}
