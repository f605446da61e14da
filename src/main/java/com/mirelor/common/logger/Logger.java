/*
 * Thin static wrappers over android.util.Log. String.valueOf turns a null message into the text
 * "null", and printThrowable logs under the fixed tag together with the stack trace.
 */
package com.mirelor.common.logger;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public class Logger {

    private static final String TAG = "mirelor";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printThrowable(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
