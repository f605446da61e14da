package com.mirelor.main.ui;

/** Thirty seconds after start, once the screen has settled: the pen's Bluetooth service starts. */
class DelayedStartRunnable implements Runnable {
    final MainActivity a;

    DelayedStartRunnable(MainActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        if (!a.isFinishing()) {
            a.startBleService();
        }
    }
}
