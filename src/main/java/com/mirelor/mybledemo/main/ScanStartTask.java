/*
 * Runnable that asks the service's BLETools to start scanning and passes the service itself to
 * receive each result.
 */
package com.mirelor.mybledemo.main;

/**
 * Starts the repeating LE scan, the service being the one told of each result.
 */
class ScanStartTask implements Runnable {
    final BLETestService service;

    ScanStartTask(BLETestService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.bleTools.scanLeDevice(service);
    }
}
