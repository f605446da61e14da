package com.mirelor.main.ui;

import android.widget.TabHost;

/** A tab change: the title bar takes the look of the tab now shown. */
class TabChangeListener implements TabHost.OnTabChangeListener {
    final MainActivity a;

    TabChangeListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onTabChanged(String tabId) {
        a.setCurrentFragmentIndex(a.tabHost.getCurrentTab());
    }
}
