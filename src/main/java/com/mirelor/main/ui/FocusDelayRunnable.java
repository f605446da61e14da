/*
 * Reads the common bar's height once it is laid out; a zero height, as before layout, leaves the
 * earlier titleBarHeight in place.
 */
package com.mirelor.main.ui;

/** A second after focus: measures the title bar, whose height the more tab gives its own header. */
class FocusDelayRunnable implements Runnable {
    final MainActivity activity;

    FocusDelayRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int height = activity.getCommonBarView().getHeight();
        if (height > 0) {
            activity.titleBarHeight = height;
        }
    }
}
