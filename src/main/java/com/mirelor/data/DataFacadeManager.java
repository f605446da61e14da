/*
 * A lazily made singleton that builds a new DataFacadeView for the given activity on every call,
 * so each caller gets its own view.
 */
package com.mirelor.data;

import android.app.Activity;
import android.view.View;

import com.mirelor.app.AppContext;
import com.mirelor.data.facade.DataFacadeView;

/**
 * Hands the data module's summary view to the screens that show it (the record tab).
 */
public class DataFacadeManager {
    private static DataFacadeManager instance;

    private DataFacadeManager() {
    }

    /**
     * The getter is synchronized, so two threads calling it for the first time at once still get
     * one instance.
     */
    public static synchronized DataFacadeManager getInstance(AppContext context) {
        if (instance == null) {
            instance = new DataFacadeManager();
        }
        return instance;
    }

    public View getFacadeView(Activity activity) {
        return new DataFacadeView(activity);
    }
}
