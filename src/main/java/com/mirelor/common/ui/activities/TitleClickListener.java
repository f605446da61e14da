/*
 * Behaves exactly like BackClickListener: a click calls onBackClick, so overriding that method
 * changes both the title and the back button.
 */
package com.mirelor.common.ui.activities;

import android.view.View;

/**
 * A title that was made clickable leads back, as the back button does.
 */
class TitleClickListener implements View.OnClickListener {

    final BaseBaseActivity activity;

    TitleClickListener(BaseBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick();
    }
}
