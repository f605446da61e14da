/*
 * Callback contract for each device a scan lets through, with its signal strength and scan record.
 */
package com.mirelor.mybledemo.insulink.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Told each device that passes the scan filter.
 */
public interface ScanResultListener {
    void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);
}
