/*
 * When the delay ends, calls checkSafeInfo only if MainActivity is not finishing, so a closed
 * screen shows no prompt.
 */
package com.mirelor.main.ui;

/** Two seconds after start: the account's safe info is checked (bind-phone prompt). */
class DelayedLoadRunnable implements Runnable {
    final MainActivity activity;

    DelayedLoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.checkSafeInfo();
        }
    }
}
