/*
 * Shows a message dialog at once and returns it; the confirm button has no listener, so a tap just
 * closes the dialog.
 */
package com.mirelor.common.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.mirelor.R;

/**
 * Small dialogs shared by the screens.
 */
public class DialogUtils {

    /** Shows a tip with a single confirm button. */
    public static AlertDialog showDialogTips(Context context, String tip) {
        return new AlertDialog.Builder(context).setMessage(tip).setPositiveButton(R.string.sure, null).show();
    }
}
