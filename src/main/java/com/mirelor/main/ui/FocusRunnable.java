package com.mirelor.main.ui;

import android.graphics.Rect;
import android.view.Window;

/** Once the window has focus: measures the status bar and where the content starts. */
class FocusRunnable implements Runnable {
    final MainActivity a;

    FocusRunnable(MainActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        Rect frame = new Rect();
        a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        a.statusBarHeight = frame.top;
        a.contentViewTop = a.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }
}
