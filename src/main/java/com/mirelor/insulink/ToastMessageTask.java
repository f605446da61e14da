/*
 * Runnable holding a fixed message that it shows as a toast on callback.context each time it runs,
 * so the toast can be posted for later.
 */
package com.mirelor.insulink;

import com.mirelor.common.utils.ToastUtils;

class ToastMessageTask implements Runnable {
    final InsulinkActivity.InsulinkCallback callback;
    final String message;

    ToastMessageTask(InsulinkActivity.InsulinkCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.ToastMessage(callback.context, message);
    }
}
