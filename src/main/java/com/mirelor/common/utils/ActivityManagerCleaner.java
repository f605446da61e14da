/*
 * Asks the shared AppManager to remove its entries for destroyed activities. Being a static call,
 * it can be made from anywhere.
 */
package com.mirelor.common.utils;

import com.mirelor.common.ui.activities.AppManager;

/**
 * Clears what stopped activities leave behind in the activity list.
 */
public class ActivityManagerCleaner {

    public static void clearManager() {
        AppManager.getAppManager().removeDestroyed();
    }
}
