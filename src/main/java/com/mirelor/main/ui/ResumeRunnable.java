package com.mirelor.main.ui;

/** On resume: shows the tab that an action asked for while the screen was away. */
class ResumeRunnable implements Runnable {
    final MainActivity a;

    ResumeRunnable(MainActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        if (a.currentTag != null) {
            a.tabHost.setCurrentTabByTag(a.currentTag);
            a.currentTag = null;
        }
    }
}
