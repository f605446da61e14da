/*
 * Process-wide singleton that forwards reconnect requests for a user sn to MessageClient.
 */
package com.mirelor.message;

import android.content.Context;

import com.mirelor.common.messager.MessageClient;

/**
 * Keeps the user connected to the IM server.
 */
public class RongCloudManager {
    private static RongCloudManager instance;
    private final Context context;

    private RongCloudManager(Context context) {
        // Keeps the application context, so the singleton never holds on to an activity passed to
        // getInstance.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two first callers cannot create two instances; the context of any later call
     * is ignored.
     */
    public static synchronized RongCloudManager getInstance(Context context) {
        if (instance == null) {
            instance = new RongCloudManager(context);
        }
        return instance;
    }

    /**
     * Connects the user again, fetching a new token from the server when none is stored.
     */
    public void retryConnectRongCloud(String sn) {
        MessageClient.getClient(context).connect(sn);
    }
}
