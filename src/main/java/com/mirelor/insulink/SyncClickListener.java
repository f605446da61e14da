/*
 * Closes the remove dialog first, then opens route 25009 with the uuid of the pen at position in
 * activity.modelInsulinks and "isfinish" set to true. The pen list itself is not touched here.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.mirelor.app.ActivityRouter;

/**
 * "Sync, then unbind" in the remove dialog: opens the connect screen for the pen, which unbinds it
 * once its records are confirmed.
 */
class SyncClickListener implements View.OnClickListener {
    final ConnectInsulinkListActivity activity;
    final int position;
    final Dialog dialog;

    SyncClickListener(ConnectInsulinkListActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Bundle args = new Bundle();
        // The list is read at click time, so position must still index modelInsulinks as it is
        // now.
        args.putString("uuid", activity.modelInsulinks.get(position).getUuid());
        args.putBoolean("isfinish", true);
        ActivityRouter.getInstance(activity).showActivity(25009, args);
    }
}
