/*
 * The confirm button only dismisses the dialog it was built with, leaving the pen list as it was.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.view.View;

/** Confirm of the "at most three pens" dialog: closes it. */
class OverCountConfirmListener implements View.OnClickListener {
    final ConnectInsulinkListActivity activity;
    final Dialog dialog;

    OverCountConfirmListener(ConnectInsulinkListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
