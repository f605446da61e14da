/*
 * Filters every LE scan hit down to the devices the app should talk to, and hands each accepted
 * one to the scan listener held by BLETools. It shares that object's context, counter and
 * listener. A device named "insulinKBL" (any case) drops the current link while no OTA update is
 * pending. Any other device passes only during binding, or when its address is in the current
 * user's stored list.
 */
package com.mirelor.mybledemo.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.mybledemo.insulink.BluetoothLeService;

class BLEScanCallback implements BluetoothAdapter.LeScanCallback {
    final BLETools tools;

    BLEScanCallback(BLETools tools) {
        this.tools = tools;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The counter lives on BLETools and is never reset here, so it counts hits across all
        // scans; logging covers the first nine hits, then every fifth (10, 15, 20, ...).
        tools.scanCount++;
        if(tools.scanCount < 10 || (tools.scanCount) % 5 == 0) {
            Log.w("DATA_TRANSFER_PROCESS", "mLeScanCallback - " +  tools.scanCount);
        }
        // The context is needed for the database lookup below, so hits arriving before it is set
        // are dropped.
        if (tools.context == null || device == null) {
            return;
        }
        if (!tools.isInsulinDevice(device)) {
            Log.i("MESSAGE_LOG", "mLeScanCallback 过滤设备  name:" + device.getName() + " , address:" + device.getAddress() + " , BondState:" + device.getBondState() + " , uuid:" + device.getUuids());
            return;
        }
        // getName is non-null here because isInsulinDevice already rejected empty names.
        if (device.getName().equalsIgnoreCase("insulinKBL") && !BLETestService.OTA_NEW_VERSION) {
            Log.e("MESSAGE_LOG", "非执行升级。。。");
            BluetoothLeService.setNeedRefresh(true);
            BluetoothLeService.disconnect();
        } else if (!(BLETools.IS_PERFORM_BINDING || InsulinkDao.getInstance(tools.context).queryCurrentUserInsulinkList().contains(device.getAddress().replaceAll(":", "")))) {
            return;
        } else {
            Log.e("DATA_TRANSFER_PROCESS" , "发现有效设备 name:" + device.getName() + " , address:" + device.getAddress() + " , BondState:" + device.getBondState() + " , uuid:" + device.getUuids());
            if (tools.scanCallback != null) {
                tools.scanCallback.onScanResult(device, rssi, scanRecord);
            }
        }
    }
}
