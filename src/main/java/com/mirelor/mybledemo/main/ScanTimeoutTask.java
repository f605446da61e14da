/*
 * Ends a cycle once the delay armed in onScanResult passes: it drops the link, clears CONNECTING,
 * tells the UI whether a connection had been made (76) or not (77), and rescans unless a scan is
 * flagged.
 */
package com.mirelor.mybledemo.main;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.mybledemo.insulink.BluetoothLeService;

class ScanTimeoutTask implements Runnable {
    final BLETestService service;

    ScanTimeoutTask(BLETestService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BluetoothLeService.disconnect();
        BLETestService.CONNECTING = false;
        if (BLETestService.CONNECTED) {
            UIBroadcastReceiver.sendBroadcast(service, 76, null);
        } else {
            UIBroadcastReceiver.sendBroadcast(service, 77, null);
        }
        if (!BLETestService.SCANNING) {
            service.startScan("延时到期");
        }
    }
}
