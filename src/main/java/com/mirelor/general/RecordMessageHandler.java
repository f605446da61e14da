/*
 * Applies reminder countdown events on the handler's looper thread. It shows each tick's text on
 * the bar's right icon, starts or stops the reminder, and resets the icon when the countdown ends.
 */
package com.mirelor.general;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class RecordMessageHandler extends Handler {
    final RecordFragment fragment;

    RecordMessageHandler(RecordFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case RecordFragment.TIMER_RUNNING:
                // TIMER_RUNNING carries the countdown text. Each tick resets the icon and rebinds
                // its click listener.
                fragment.commonBarView.setRightIcon((String) msg.obj, new ReminderIconClickListener(this), true);
                break;
            // CANCLE_ALARM and START_ALARM hand off to the fragment's stopReminder and
            // startReminder.
            case RecordFragment.CANCLE_ALARM:
                fragment.stopReminder();
                break;
            case RecordFragment.START_ALARM:
                fragment.startReminder();
                break;
            // CountdownTask posts TIMER_STOP once the remaining time goes negative. By then it has
            // already cancelled the timer, so only the icon is reset here.
            case RecordFragment.TIMER_STOP:
                fragment.resetReminderIcon();
                break;
            // GET_SUGGEST only logs, and nothing is fetched here.
            case RecordFragment.GET_SUGGEST:
                Log.d("getsuggest----", "sdfdfd");
                break;
            default:
                break;
        }
    }
}
