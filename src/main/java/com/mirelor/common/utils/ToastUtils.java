/*
 * Two overloads, for text or a string resource, both forward to ToastView with its DNUSHORT
 * constant; nothing is kept between calls.
 */
package com.mirelor.common.utils;

import android.content.Context;

import com.mirelor.common.ui.views.ToastView;

/**
 * Short toasts, shown by {@link ToastView}.
 */
public class ToastUtils {

    public static void ToastMessage(Context context, String message) {
        ToastView.showToast(context, message, ToastView.DNUSHORT);
    }

    public static void ToastMessage(Context context, int resId) {
        ToastView.showToast(context, resId, ToastView.DNUSHORT);
    }
}
