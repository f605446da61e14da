/*
 * TimerTask whose every tick restarts the adapter's LE scan, so a repeating Timer keeps the scan
 * going.
 */
package com.mirelor.mybledemo.main;

import java.util.TimerTask;

/**
 * One tick of the scan timer: restarts the LE scan.
 */
class ScanTask extends TimerTask {
    final BLETools tools;

    ScanTask(BLETools tools) {
        this.tools = tools;
    }

    @Override
    public void run() {
        tools.bluetoothAdapterStartLeScan();
    }
}
