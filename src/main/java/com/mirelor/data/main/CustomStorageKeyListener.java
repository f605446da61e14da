/*
 * Handles the Enter key for CustomStorageActivity: on key-down it moves focus to the activity's
 * input view and posts message 1, carrying the activity's inputKey, to the activity's handler.
 */
package com.mirelor.data.main;

import android.view.KeyEvent;
import android.view.View;

class CustomStorageKeyListener implements View.OnKeyListener {
    final CustomStorageActivity activity;

    CustomStorageKeyListener(CustomStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is acted on, so one press sends a single message; the key-up event and
        // every other key return false and get default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.inputView.requestFocus();
            activity.getmHandler().obtainMessage(1, activity.inputKey).sendToTarget();
            return true;
        }

        return false;
    }
}
