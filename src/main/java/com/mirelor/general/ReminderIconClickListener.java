/*
 * Sends taps on the countdown text to RecordFragment.callReminderClick, reaching the fragment
 * through the RecordMessageHandler it holds.
 */
package com.mirelor.general;

import android.view.View;

/**
 * The countdown text rebound on every tick by RecordMessageHandler.
 */
class ReminderIconClickListener implements View.OnClickListener {
    final RecordMessageHandler handler;

    ReminderIconClickListener(RecordMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        RecordFragment.callReminderClick(handler.fragment, v);
    }
}
