/*
 * When the delay ends, skips startBleService if MainActivity is finishing, so a screen closed
 * early starts no service.
 */
package com.mirelor.main.ui;

/** Thirty seconds after start, once the screen has settled: the pen's Bluetooth service starts. */
class DelayedStartRunnable implements Runnable {
    final MainActivity activity;

    DelayedStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.startBleService();
        }
    }
}
