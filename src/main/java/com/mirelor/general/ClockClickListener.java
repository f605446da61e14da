/*
 * Forwards a tap on the clock icon, with the tapped view, to RecordFragment.callReminderClick,
 * where the fragment decides whether to start or cancel.
 */
package com.mirelor.general;

import android.view.View;

/**
 * The clock icon set by refreshTitle: starts or offers to cancel the monitoring reminder.
 */
class ClockClickListener implements View.OnClickListener {
    final RecordFragment fragment;

    ClockClickListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RecordFragment.callReminderClick(fragment, v);
    }
}
