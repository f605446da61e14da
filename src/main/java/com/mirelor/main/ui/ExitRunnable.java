/*
 * Clears MainActivity.exitPending when run, which bounds how long a second back press counts.
 */
package com.mirelor.main.ui;

/** Ends the window of the exit hint: the next back press shows the hint again. */
class ExitRunnable implements Runnable {
    final MainActivity activity;

    ExitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
