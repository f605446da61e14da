/*
 * Pushes the driver's h field into TestDebugSetting's state display each time a state broadcast
 * arrives, and does nothing while the activity has no device.
 */
package com.mirelor.data.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Repaints the debug screen with the driver's current state on each state broadcast.
 */
class DeviceStateReceiver extends BroadcastReceiver {
    final TestDebugSetting activity;

    DeviceStateReceiver(TestDebugSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Before a device is set there is nothing to show, so the broadcast is ignored.
        if (activity.device != null) {
            activity.showDeviceState(activity.device.h);
        }
    }
}
