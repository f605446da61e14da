/*
 * Wraps at most one ProgressDialog at a time: every show first dismisses the previous dialog, then
 * builds a fresh one that carries the stored cancel listener. getInstance returns a new wrapper on
 * each call, so each owner holds its own dialog.
 */
package com.mirelor.common.ui.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A progress dialog with a message, shown and dismissed by its owner.
 */
public class LoadingDialog {

    private ProgressDialog dialog;
    private DialogInterface.OnCancelListener cancelListener;

    public static LoadingDialog getInstance() {
        return new LoadingDialog();
    }

    public void show(Context context, String message) {
        show(context, message, true);
    }

    public void show(Context context, String message, boolean cancelable) {
        // Dismissing the old dialog first keeps two progress dialogs from stacking on top of each
        // other.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Applies the listener saved by setOnCancelListener, so the listener may be set before or
        // after show.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    /**
     * Shows the dialog; it stays until dismissed unless cancelable.
     */
    public void showWithLimt(Context context, String message, boolean cancelable) {
        show(context, message, cancelable);
    }

    public void setMessage(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        // The listener is also passed to a dialog that is already open, so it takes effect at
        // once.
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was already hidden, so isShowing and
        // setMessage then find no dialog.
        dialog = null;
    }
}
