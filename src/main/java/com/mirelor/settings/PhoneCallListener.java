/*
 * Reads the number shown in the dialog's content text, closes the dialog and opens the dialer with
 * that number. ACTION_DIAL only fills in the number and the user still places the call, so no call
 * permission is needed.
 */
package com.mirelor.settings;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;

/**
 * Opens the dialer with the service phone number that the dialog shows.
 */
class PhoneCallListener implements View.OnClickListener {

    final MoreFragment fragment;
    final Dialog dialog;

    PhoneCallListener(MoreFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String number = ((TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id)).getText().toString();
        dialog.dismiss();
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
