/*
 * Shared action strings for the pen link. Senders build Intents with these constants and receivers
 * register the filter from makeGattUpdateIntentFilter, so both sides must use exactly the same
 * strings. The filter also takes two system broadcasts: the adapter's state change and the ACL
 * disconnect of a remote device.
 */
package com.mirelor.mybledemo.insulink;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

/**
 * The broadcast actions of the pen link (sent by BluetoothLeService, the adapter and the app's
 * foreground/background switch) and the filter that receives them all.
 */
public class GattUtils {

    public static final String ACTION_GATT_CONNECTED = "com.mirelor.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.mirelor.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.mirelor.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL = "com.mirelor.bluetooth.le.ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL";
    public static final String ACTION_DATA_AVAILABLE = "com.mirelor.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_WRITE_SUCCESS = "android.bluetooth.device.action.ACTION_WRITE_SUCCESS";
    public static final String ACTION_READ_VERSION_SUCCESS = "android.bluetooth.device.action.ACTION_READ_VERSION_SUCCESS";
    public static final String ACTION_UPGRADE_SUCCESS = "android.bluetooth.device.action.ACTION_UPGRADE_SUCCESS";
    public static final String ACTION_BECOME_ACTIVE = "android.bluetooth.adapter.action.BECOME_ACTIVE";
    public static final String ACTION_ENTER_BACKGROUND = "android.bluetooth.adapter.action.ENTER_BACKGROUN";
    /**
     * Key of the byte[] extra that carries characteristic data with ACTION_DATA_AVAILABLE.
     */
    public static final String EXTRA_BYTE_VALUE = "com.cypress.cysmart.backgroundservices.EXTRA_BYTE_VALUE";

    /**
     * Returns a new filter on each call; a receiver registered with it gets every action below,
     * and an action left out here never reaches it.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL);
        filter.addAction(ACTION_DATA_AVAILABLE);
        filter.addAction(ACTION_WRITE_SUCCESS);
        filter.addAction(ACTION_READ_VERSION_SUCCESS);
        filter.addAction(ACTION_UPGRADE_SUCCESS);
        // System actions for adapter on/off changes and a remote device's link-level disconnect.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(ACTION_BECOME_ACTIVE);
        filter.addAction(ACTION_ENTER_BACKGROUND);
        return filter;
    }
}
