/*
 * Passes unit 1 to the fragment's saveGlucoseUnit and closes the dialog at once, without waiting
 * for any outcome of the save.
 */
package com.mirelor.settings;

import android.app.Dialog;
import android.view.View;

/**
 * Chooses mg/dL (unit 1) in the glucose-unit dialog.
 */
class MgUnitClickListener implements View.OnClickListener {

    final MoreFragment fragment;
    final Dialog dialog;

    MgUnitClickListener(MoreFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.saveGlucoseUnit(1);
        dialog.dismiss();
    }
}
