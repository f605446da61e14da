package com.mirelor.main.ui;

import android.content.DialogInterface;

/** "Cancel" on the third-party login prompt: the current user stays. */
class CancelListener implements DialogInterface.OnClickListener {
    final MainActivity a;

    CancelListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
