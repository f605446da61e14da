/*
 * Receives the GATT discovery broadcasts for ServiceDiscovery and ends each round by unregistering
 * itself on success or on failure. On success it passes BluetoothLeService's supported services to
 * the static listener, but only when both are non-null.
 */
package com.mirelor.mybledemo.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirelor.mybledemo.insulink.BluetoothLeService;
import com.mirelor.mybledemo.insulink.GattUtils;

class ServiceDiscoveryReceiver extends BroadcastReceiver {
	final ServiceDiscovery discovery;

	ServiceDiscoveryReceiver(ServiceDiscovery discovery) {
		this.discovery=discovery;
	}

	@Override
	public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        if (GattUtils.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
        	// Unregistered before notifying, so the listener gets at most one result per
        	// startDiscovery call.
        	discovery.unregisterReceiver(context);

        	if(ServiceDiscovery.insulinkDiscoveryListener!=null){
        		if(ServiceDiscovery.insulinkDiscoveryListener!=null&&BluetoothLeService.getSupportedGattServices()!=null){
        			ServiceDiscovery.insulinkDiscoveryListener.onDiscover(BluetoothLeService.getSupportedGattServices());
        		}
        	}
        } else if (GattUtils.ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL.equals(action)) {//扫描失败
        	discovery.unregisterReceiver(context);
        	Log.e("ServiceDiscovery","扫描失败");
        } 
	}
}
