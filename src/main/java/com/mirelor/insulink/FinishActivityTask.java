/*
 * Runnable that finishes callback.activity when run, so the close can be posted and run later.
 */
package com.mirelor.insulink;

class FinishActivityTask implements Runnable {

    final InsulinkActivity.InsulinkCallback callback;

    FinishActivityTask(InsulinkActivity.InsulinkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.finish();
    }
}
