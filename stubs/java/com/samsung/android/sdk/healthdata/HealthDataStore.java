/*
 * Stand-in for the Samsung Health data platform (com.samsung.android.sdk.healthdata), not served
 * here: a connection to the platform, which is taken as present and answers at once.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataStore {

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private final ConnectionListener listener;
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds at once here; the SDK connects asynchronously and may report failure.
     */
    public void connectService() {
        connected = true;
        listener.onConnected();
    }

    public void disconnectService() {
        if (connected) {
            connected = false;
            listener.onDisconnected();
        }
    }

    boolean isConnected() {
        return connected;
    }
}
