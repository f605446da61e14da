/*
 * Forwards the dialog's cancel to helper.callback.onCancel(). The callback is read only at cancel
 * time, so it must be set on the helper before the dialog can be cancelled.
 */
package com.mirelor.third.share;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog cancels the share.
 */
class ShareCancelListener implements DialogInterface.OnCancelListener {
    final ShareHelper helper;

    ShareCancelListener(ShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        helper.callback.onCancel();
    }
}
