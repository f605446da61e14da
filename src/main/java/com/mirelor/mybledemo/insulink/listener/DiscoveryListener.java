/*
 * Callback contract for code that waits for a device's services after GATT discovery.
 */
package com.mirelor.mybledemo.insulink.listener;

import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * Told the services of a connected device once their discovery has finished.
 */
public interface DiscoveryListener {
    void onDiscover(List<BluetoothGattService> serviceList);
}
