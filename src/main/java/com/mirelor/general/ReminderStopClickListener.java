/*
 * Forwards taps on the selected clock icon, with the view, to RecordFragment.callReminderClick,
 * where the offer to cancel is made.
 */
package com.mirelor.general;

import android.view.View;

/**
 * The selected clock icon while a reminder runs: the tap offers to cancel it.
 */
class ReminderStopClickListener implements View.OnClickListener {
    final RecordFragment fragment;

    ReminderStopClickListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RecordFragment.callReminderClick(fragment, v);
    }
}
