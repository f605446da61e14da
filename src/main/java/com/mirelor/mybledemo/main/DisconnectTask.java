/*
 * Resets the static link flags of BLETestService and starts a new scan unless one is already
 * running.
 */
package com.mirelor.mybledemo.main;

/**
 * Runs after all records were read and the link dropped: clears the link flags and scans again.
 */
class DisconnectTask implements Runnable {
    final BLETestService service;

    DisconnectTask(BLETestService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BLETestService.CONNECTING = false;
        BLETestService.CONNECTED = false;
        // Avoids starting a second scan on top of one that is running.
        if (!BLETestService.SCANNING) {
            service.startScan("records read");
        }
    }
}
