/*
 * Passes unit 0 to the fragment's saveGlucoseUnit and closes the dialog at once, without waiting
 * for any outcome of the save.
 */
package com.mirelor.settings;

import android.app.Dialog;
import android.view.View;

/**
 * Chooses mmol/L (unit 0) in the glucose-unit dialog.
 */
class MoleUnitClickListener implements View.OnClickListener {

    final MoreFragment fragment;
    final Dialog dialog;

    MoleUnitClickListener(MoreFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.saveGlucoseUnit(0);
        dialog.dismiss();
    }
}
