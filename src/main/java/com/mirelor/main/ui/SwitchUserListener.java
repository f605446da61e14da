/*
 * Handles the positive button of a dialog: it closes the dialog, then starts a third-party login
 * with the account info given at construction, through a ThirdLoginHelper bound to the activity.
 */
package com.mirelor.main.ui;

import android.content.DialogInterface;

import com.mirelor.user.db.bean.ThirdLoginInfoBean;
import com.mirelor.user.main.ThirdLoginHelper;

/** "Switch" on the third-party login prompt: signs in with the account handed over. */
class SwitchUserListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final ThirdLoginInfoBean bean;

    SwitchUserListener(MainActivity activity, ThirdLoginInfoBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new ThirdLoginHelper(activity).startThirdLogin(bean);
    }
}
