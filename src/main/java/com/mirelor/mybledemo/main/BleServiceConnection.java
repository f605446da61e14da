/*
 * Hands the bound BluetoothLeService to BLETestService: it sets leService on connect and clears it
 * on disconnect.
 */
package com.mirelor.mybledemo.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirelor.mybledemo.insulink.BluetoothLeService;

/**
 * Hands the bound BluetoothLeService to BLETestService.
 */
class BleServiceConnection implements ServiceConnection {
    final BLETestService service;

    BleServiceConnection(BLETestService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A binder of any other type is ignored, and leService keeps its previous value.
        if (binder instanceof BluetoothLeService.LocalBinder) {
            service.leService = ((BluetoothLeService.LocalBinder) binder).getService();
            // initialize stores the application context that the service needs before it can
            // broadcast.
            service.leService.initialize();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.leService = null;
    }
}
