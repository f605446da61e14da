/*
 * Wraps a second SharedPreferences file for short-lived flags and numbers, written with apply().
 */
package com.mirelor.common.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Short-lived app state (running alarms, the current tab), in its own SharedPreferences file.
 */
public class CachePreferences {

    private final SharedPreferences sp;

    private CachePreferences(Context context) {
        // Uses the application context, so holding an instance does not keep an activity alive;
        // each newInstance call makes a new wrapper over the same file.
        sp = context.getApplicationContext().getSharedPreferences("mirelor_cache", Context.MODE_PRIVATE);
    }

    public static CachePreferences newInstance(Context context) {
        return new CachePreferences(context);
    }

    public void setValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return sp.getBoolean(key, false);
    }
}
