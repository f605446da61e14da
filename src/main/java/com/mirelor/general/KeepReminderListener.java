/*
 * Right-button listener of the reminder dialog. Its handler changes nothing, so the alarm and the
 * countdown keep running.
 */
package com.mirelor.general;

import android.view.View;

import com.mirelor.common.utils.AppUtils;

/**
 * "Keep" in the dialog of a running monitoring reminder: the reminder goes on.
 */
class KeepReminderListener implements AppUtils.DialogButtonListener2 {
    final RecordFragment fragment;

    KeepReminderListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightButtonClick(View view) {
    }
}
