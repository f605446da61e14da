package com.mirelor.main.ui;

/** A second after focus: measures the title bar, whose height the more tab gives its own header. */
class FocusDelayRunnable implements Runnable {
    final MainActivity a;

    FocusDelayRunnable(MainActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        int height = a.getCommonBarView().getHeight();
        if (height > 0) {
            a.titleBarHeight = height;
        }
    }
}
