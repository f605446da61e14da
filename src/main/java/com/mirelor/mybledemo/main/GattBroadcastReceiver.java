/*
 * Turns adapter, GATT and app-lifecycle broadcasts into steps on the BLETestService it was built
 * with. A connect starts service discovery. A write success leads to the version read, or to the
 * disconnect and rescan after a reset. A successful version read sends the device model to the UI
 * and enables notifications. Data packets go to handleData. Disconnects update the shared flags
 * and rescan unless a scan is already flagged.
 */
package com.mirelor.mybledemo.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.mybledemo.insulink.BluetoothLeService;
import com.mirelor.mybledemo.insulink.GattUtils;

class GattBroadcastReceiver extends BroadcastReceiver {
    final BLETestService service;

    GattBroadcastReceiver(BLETestService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        Log.e("DATA_TRANSFER_PROCESS", "收到广播 - action = " + action);

        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // An adapter state change is only forwarded to the UI as code 71.
            UIBroadcastReceiver.sendBroadcast(context, 71, null);
        } else if (GattUtils.ACTION_WRITE_SUCCESS.equals(action)) {
            Log.e("LOG_1117", "写数据成功");
            // This is the step between the time write and the version read; the flag is cleared so
            // that later writes, such as index acknowledgements, do not repeat the read.
            if (service.pendingVersionRead) {
                service.readVersion();
                service.pendingVersionRead = false;
            }
            if (service.pendingReset) { // 写入FFFF重置成功, 断开连接, 重新扫描
                service.pendingReset = false;
                Log.e("LOG_1117", "写入FFFF成功 - 断开连接 - 重新扫描");
                BluetoothLeService.disconnect();
                service.startScan("写入FFFF成功");
            }
        } else if (GattUtils.ACTION_GATT_CONNECTED.equals(action)) {
            // Marks the attempt started in onScanResult as connected.
            BLETestService.CONNECTING = false;
            BLETestService.CONNECTED = true;
            Log.e("DATA_TRANSFER_PROCESS", "设备连接成功 - 去发现服务");
            ServiceDiscovery sd = ServiceDiscovery.getInstance(context);
            // The listener is set before discovery starts so that onDiscover reaches this service.
            ServiceDiscovery.setInsulinkDiscoveryListener(service);
            sd.startDiscovery();
        } else if (GattUtils.ACTION_GATT_DISCONNECTED.equals(action)) {
            Log.e("DATA_TRANSFER_PROCESS", "连接断开 - 重置数据 - 开始扫描");
            BluetoothLeService.disconnect();
            BLETestService.CONNECTING = false;
            // Code 76 when a connection had been made, 77 when the attempt never connected.
            if (BLETestService.CONNECTED) {
                UIBroadcastReceiver.sendBroadcast(service, 76, null);
            } else {
                UIBroadcastReceiver.sendBroadcast(service, 77, null);
            }
            if (!BLETestService.SCANNING) {
                service.startScan("连接断开");
            }
            // Clearing after startScan is harmless because the scan itself begins only after its
            // 1.5 s delay.
            service.clearCharacteristics();
        } else if (GattUtils.ACTION_DATA_AVAILABLE.equals(action)) {
            Bundle bundle = intent.getExtras();
            Log.e("DATA_TRANSFER_PROCESS", "收到数据");

            // Only packets that carry a byte-array extra reach handleData.
            if (bundle.containsKey(GattUtils.EXTRA_BYTE_VALUE)) {
                byte[] datas = intent.getByteArrayExtra(GattUtils.EXTRA_BYTE_VALUE);
                service.handleData(datas);
            }
        } else if (GattUtils.ACTION_UPGRADE_SUCCESS.equals(action)) {
            if (!BLETestService.SCANNING) {
                service.startScan("升级完成");
            }
        } else if (GattUtils.ACTION_READ_VERSION_SUCCESS.equals(action)) {
            Log.e("LOG_1117", "版本号读取成功");

            Bundle bundle = new Bundle();
            Bundle version = intent.getExtras();
            // The version string is stored on the service's shared model, which is then sent whole
            // as a parcelable.
            service.insulink.setBeVersion(version.getString("version"));
            bundle.putParcelable("insulink", service.insulink);

            UIBroadcastReceiver.sendBroadcast(context, 69, bundle);
            // Notifications come last in the chain: time write, then version read, then d001
            // notify.
            service.enableNotify();

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            BLETestService.CONNECTED = false;
            BLETestService.CONNECTING = false;
            UIBroadcastReceiver.sendBroadcast(service, 75, null);
            // Example: a drop 2 s after connectTime resets the flags but starts no scan; a drop
            // after 4 s starts one.
            if (!BLETestService.SCANNING && (System.currentTimeMillis() - service.connectTime) > 3000) { //3s过滤
                service.startScan("ACL_DISCONNECTED");
            }
        } else if (GattUtils.ACTION_BECOME_ACTIVE.equals(action)) {
            if (!BLETestService.SCANNING) {
                service.startScan("后台到前台");
            }
        } else if (GattUtils.ACTION_ENTER_BACKGROUND.equals(action)) {
            Log.e("LOG_1117", "退到后台-停止扫描");
            // Clearing SCANNING lets the become-active broadcast start a fresh scan.
            service.bleTools.stopScanLeDevice();
            BLETestService.SCANNING = false;
        }
    }
}
