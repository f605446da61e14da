/*
 * Copies the check box state into the driver's O field on every change, so the driver sees the new
 * value at once; the activity's device must already be set.
 */
package com.mirelor.data.test;

import android.widget.CompoundButton;

/**
 * Writes the check box into the driver's flag that turns the driver's logging on or off.
 */
class LoggingListener implements CompoundButton.OnCheckedChangeListener {
    final TestDebugSetting activity;

    LoggingListener(TestDebugSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.device.O = isChecked;
    }
}
