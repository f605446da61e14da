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
            case 0:
                // Message 0 carries the countdown text. Each tick resets the icon and rebinds its
                // click listener.
                fragment.commonBarView.setRightIcon((String) msg.obj, new ReminderIconClickListener(this), true);
                break;
            case 3:
                fragment.stopReminder();
                break;
            case 4:
                fragment.startReminder();
                break;
            // Sent by the countdown once the remaining time drops below zero.
            case 5:
                fragment.resetReminderIcon();
                break;
            case 6:
                Log.d("getsuggest----", "sdfdfd");
                break;
            default:
                break;
        }
    }
}
