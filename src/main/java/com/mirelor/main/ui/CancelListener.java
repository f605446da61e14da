/*
 * Only dismisses the prompt, so no sign-in change happens and MainActivity's state stays as it
 * was.
 */
package com.mirelor.main.ui;

import android.content.DialogInterface;

/** "Cancel" on the third-party login prompt: the current user stays. */
class CancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
