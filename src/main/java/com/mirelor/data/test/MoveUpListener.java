/*
 * Copies the check box state into the driver's L field on every change, so the driver sees the new
 * value at once; the activity's device must already be set.
 */
package com.mirelor.data.test;

import android.widget.CompoundButton;

/**
 * Writes the check box into the driver's flag that moves the sampling window up.
 */
class MoveUpListener implements CompoundButton.OnCheckedChangeListener {
    final TestDebugSetting activity;

    MoveUpListener(TestDebugSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.device.L = isChecked;
    }
}
