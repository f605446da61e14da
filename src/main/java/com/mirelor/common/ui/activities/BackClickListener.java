/*
 * Passes each click to the activity's onBackClick, the same method TitleClickListener calls, so
 * both paths behave alike.
 */
package com.mirelor.common.ui.activities;

import android.view.View;

/**
 * The title bar's back button.
 */
class BackClickListener implements View.OnClickListener {

    final BaseBaseActivity activity;

    BackClickListener(BaseBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick();
    }
}
