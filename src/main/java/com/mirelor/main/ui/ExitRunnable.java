package com.mirelor.main.ui;

/** Ends the window of the exit hint: the next back press shows the hint again. */
class ExitRunnable implements Runnable {
    final MainActivity a;

    ExitRunnable(MainActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        a.exitPending = false;
    }
}
