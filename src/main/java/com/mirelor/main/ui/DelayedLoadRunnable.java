package com.mirelor.main.ui;

/** Two seconds after start: the account's safe info is checked (bind-phone prompt). */
class DelayedLoadRunnable implements Runnable {
    final MainActivity a;

    DelayedLoadRunnable(MainActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        if (!a.isFinishing()) {
            a.checkSafeInfo();
        }
    }
}
