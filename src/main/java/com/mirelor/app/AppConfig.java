/*
 * Reads build-wide switches from AppPreferences.
 */
package com.mirelor.app;

import com.mirelor.common.config.AppPreferences;

/**
 * Build-wide switches.
 */
public class AppConfig {

    /**
     * Developer mode, switched in the private configuration screen and kept in the preferences.
     */
    public static boolean isDevelopeMode() {
        AppContext app = AppContext.getInstance();
        // False before the application's onCreate has set the instance, since no preferences can
        // be read then.
        return app != null && AppPreferences.getInstance(app).isDevelopeMode();
    }
}
