/*
 * Runnable that shows a please-login toast on callback.activity, then opens route 2201 through
 * ActivityRouter with callback.context; both happen each time it runs.
 */
package com.mirelor.insulink;

import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.common.utils.ToastUtils;

class LoginPromptTask implements Runnable {

    final InsulinkActivity.InsulinkCallback callback;

    LoginPromptTask(InsulinkActivity.InsulinkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.ToastMessage(callback.activity, R.string.please_login_your_account);
        ActivityRouter.getInstance(callback.context).showActivity(2201);
    }
}
