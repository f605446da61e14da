/*
 * Keeps MainActivity's current fragment index in step with the tab host: on every change it passes
 * the index of the tab now shown.
 */
package com.mirelor.main.ui;

import android.widget.TabHost;

/** A tab change: the title bar takes the look of the tab now shown. */
class TabChangeListener implements TabHost.OnTabChangeListener {
    final MainActivity activity;

    TabChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        activity.setCurrentFragmentIndex(activity.tabHost.getCurrentTab());
    }
}
