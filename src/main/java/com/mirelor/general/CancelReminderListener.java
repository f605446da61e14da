/*
 * Dialog-button listener that forwards the left-button press to the record tab's stopReminder.
 */
package com.mirelor.general;

import android.view.View;

import com.mirelor.common.utils.AppUtils;

/**
 * "Cancel" in the dialog of a running monitoring reminder: stops the alarm and the countdown.
 */
class CancelReminderListener implements AppUtils.DialogButtonListener {
    final RecordFragment fragment;

    CancelReminderListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftButtonClick(View view) {
        // All the stopping is done in the fragment; this class only forwards the press.
        fragment.stopReminder();
    }
}
