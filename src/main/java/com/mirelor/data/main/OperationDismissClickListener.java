/*
 * Click handler whose only effect is dismissing the Dialog it was constructed with; the
 * DataOperationActivity is left as it is.
 */
package com.mirelor.data.main;

import android.app.Dialog;
import android.view.View;

class OperationDismissClickListener implements View.OnClickListener{
    final DataOperationActivity activity;
    final Dialog dialog;

    OperationDismissClickListener(DataOperationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
