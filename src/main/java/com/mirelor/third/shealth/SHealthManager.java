/*
 * Keeps at most one S Health store at a time in a process-wide instance. Each connect starts a
 * blood-glucose import through SHealthDataSyncer, and the store is cleared once S Health reports
 * the disconnect.
 */
package com.mirelor.third.shealth;

import android.content.Context;

import com.samsung.android.sdk.healthdata.HealthDataStore;

/**
 * The link to S Health: while connected, its blood-glucose readings are imported.
 */
public class SHealthManager {
    private static SHealthManager instance;
    private final Context context;
    private HealthDataStore store;

    private SHealthManager(Context context) {
        // Only the application context is kept, because the instance lives in a static field.
        this.context = context.getApplicationContext();
    }

    public static synchronized SHealthManager getInstance(Context context) {
        if (instance == null) {
            instance = new SHealthManager(context);
        }
        return instance;
    }

    public void connectSHealth() {
        // Returns while a store exists, so a second call does not open a second connection.
        if (store != null) {
            return;
        }
        store = new HealthDataStore(context, new HealthDataStore.ConnectionListener() {
            @Override
            public void onConnected() {
                // Every onConnected starts a fresh read of all blood-glucose records.
                new SHealthDataSyncer(context, store).readBloodGlucose();
            }

            @Override
            public void onDisconnected() {
                // Clearing the store lets the next connectSHealth build a new one.
                store = null;
            }
        });
        store.connectService();
    }

    public void disconnectSHealth() {
        if (store != null) {
            // The store stays set until onDisconnected clears it, so connectSHealth keeps
            // returning early until then.
            store.disconnectService();
        }
    }
}
