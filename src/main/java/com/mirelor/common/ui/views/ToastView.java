/*
 * Shows a toast at once from a string or from a string resource, with DNUSHORT or DNULONG as the
 * duration. The resource form resolves the text and reuses the string form.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts, long or short.
 */
public class ToastView {

    public static final int DNUSHORT = Toast.LENGTH_SHORT;
    public static final int DNULONG = Toast.LENGTH_LONG;

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }
}
