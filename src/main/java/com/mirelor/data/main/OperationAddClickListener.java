/*
 * Click handler that dismisses the given dialog and then opens route 2201 through ActivityRouter,
 * using DataOperationActivity as context.
 */
package com.mirelor.data.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.app.ActivityRouter;

class OperationAddClickListener implements View.OnClickListener {
    final DataOperationActivity activity;
    final Dialog dialog;

    OperationAddClickListener(DataOperationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ActivityRouter.getInstance(activity).showActivity(2201);
    }
}
