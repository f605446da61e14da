/*
 * Runnable that starts GATT service discovery; the answer comes back as a services-discovered or a
 * discovery-unsuccessful broadcast.
 */
package com.mirelor.mybledemo.main;

import com.mirelor.mybledemo.insulink.BluetoothLeService;

/**
 * Asks the connected device for its services once the discovery receiver listens.
 */
class DiscoveryTask implements Runnable {
    final ServiceDiscovery discovery;

    DiscoveryTask(ServiceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public void run() {
        BluetoothLeService.discoverServices();
    }
}
