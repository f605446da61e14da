/*
 * Keeps the FragmentManager handed to setup, so the fragment of a tab can be looked up later by
 * its tag. getFragment returns null until setup has run.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/** The main screen's tab host; it also gives the fragment of a tab by the tab's tag. */
public class MyFragmentTabHost extends FragmentTabHost {

    private FragmentManager manager;

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        // The manager is stored before super.setup runs, so it is already in place for any lookup
        // made during the tab host's own setup.
        this.manager = manager;
        super.setup(context, manager, containerId);
    }

    /**
     * @return the fragment of the tab tagged tag, or null when that tab was never shown
     */
    public Fragment getFragment(String tag) {
        return manager == null ? null : manager.findFragmentByTag(tag);
    }
}
