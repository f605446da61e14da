/*
 * Dismisses the glucose-unit dialog it was given without saving a unit, so the stored unit and the
 * screen stay as they were.
 */
package com.mirelor.settings;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the glucose-unit dialog without a change.
 */
class DialogCancelListener implements View.OnClickListener {

    final MoreFragment fragment;
    final Dialog dialog;

    DialogCancelListener(MoreFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
