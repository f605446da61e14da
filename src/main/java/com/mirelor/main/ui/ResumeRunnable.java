/*
 * currentTag is a one-shot request: it is applied once and then cleared, so later resumes keep the
 * tab the user chose.
 */
package com.mirelor.main.ui;

/** On resume: shows the tab that an action asked for while the screen was away. */
class ResumeRunnable implements Runnable {
    final MainActivity activity;

    ResumeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.currentTag != null) {
            activity.tabHost.setCurrentTabByTag(activity.currentTag);
            activity.currentTag = null;
        }
    }
}
