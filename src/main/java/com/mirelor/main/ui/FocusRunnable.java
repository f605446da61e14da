/*
 * Reads two window measures into MainActivity fields, so it must run after the window is laid out.
 */
package com.mirelor.main.ui;

import android.graphics.Rect;
import android.view.Window;

/** Once the window has focus: measures the status bar and where the content starts. */
class FocusRunnable implements Runnable {
    final MainActivity activity;

    FocusRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame starts below the status bar, so its top equals the status bar's
        // height.
        activity.statusBarHeight = frame.top;
        // The top of the content view within its parent, which gives its offset.
        activity.contentViewTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }
}
