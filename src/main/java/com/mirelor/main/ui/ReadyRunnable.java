/*
 * Passes the tab host's current tab index to setCurrentFragmentIndex, so the bar follows whichever
 * tab is shown when this runs.
 */
package com.mirelor.main.ui;

/** Once the tabs are up: the title bar takes the look of the tab shown first. */
class ReadyRunnable implements Runnable {
    final MainActivity activity;

    ReadyRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setCurrentFragmentIndex(activity.tabHost.getCurrentTab());
    }
}
