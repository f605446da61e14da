/*
 * A main-looper Handler that passes each message to its BaseBaseActivity when that activity still
 * exists and implements Handler.Callback; otherwise the message is dropped.
 */
package com.mirelor.common.ui.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The activity's main-thread handler. A message goes to the activity when it handles messages
 * (Handler.Callback); the activity is held weakly so a pending message does not keep it alive.
 */
class ActivityHandler extends Handler {

    private final WeakReference<BaseBaseActivity> owner;

    ActivityHandler(BaseBaseActivity activity) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<BaseBaseActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseBaseActivity activity = owner.get();
        // instanceof is also false for a null referent, so a message that arrives after the
        // activity was collected is dropped without error.
        if (activity instanceof Handler.Callback) {
            ((Handler.Callback) activity).handleMessage(msg);
        }
    }
}
