/*
 * Sends and receives app-private UI broadcasts. The action string is the package name plus a fixed
 * suffix, so the sender and getIntentFilter must use contexts of the same package. sendBroadcast
 * packs an action number and an optional Bundle, and onReceive unpacks them for the listener.
 */
package com.mirelor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * In-app UI broadcasts: an action number and an optional Bundle, sent to this app's receivers only.
 */
public class UIBroadcastReceiver extends BroadcastReceiver {

    private static final String ACTION = ".UI_BROADCAST";
    private static final String EXTRA_ACTION = "ui_action";
    private static final String EXTRA_DATA = "ui_data";

    /**
     * Receives the UI broadcasts.
     */
    public interface ActionListener {
        void onActionReceive(int action, Bundle data);
    }

    /**
     * Receives the session events that AppContext hands on.
     */
    public interface ActiveReceiveListener {
        void onActiveReceive(int type, Bundle data);
    }

    private ActionListener listener;

    public void setOnActionReceive(ActionListener listener) {
        this.listener = listener;
    }

    public static IntentFilter getIntentFilter(Context context) {
        return new IntentFilter(context.getPackageName() + ACTION);
    }

    public static void sendBroadcast(Context context, int action, Bundle data) {
        Intent intent = new Intent(context.getPackageName() + ACTION);
        // setPackage limits delivery to receivers in this package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ACTION, action);
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            // A missing action reads as -1 and missing data as null; with no listener set, the
            // broadcast is dropped.
            listener.onActionReceive(intent.getIntExtra(EXTRA_ACTION, -1), intent.getBundleExtra(EXTRA_DATA));
        }
    }
}
