/*
 * Dismisses the service-phone dialog it was given; no number is read and the dialer is not opened.
 */
package com.mirelor.settings;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the service-phone dialog without calling.
 */
class PhoneCancelListener implements View.OnClickListener {

    final MoreFragment fragment;
    final Dialog dialog;

    PhoneCancelListener(MoreFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
