/*
 * Passes taps on the restored clock icon to RecordFragment.callReminderClick with the tapped view,
 * the same entry point the other clock listeners use.
 */
package com.mirelor.general;

import android.view.View;

/**
 * The clock icon put back by resetReminderIcon once a reminder has stopped.
 */
class ClockIconClickListener implements View.OnClickListener {
    final RecordFragment fragment;

    ClockIconClickListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RecordFragment.callReminderClick(fragment, v);
    }
}
