/*
 * Keeps one shared BLE helper for the process that owns scanning and connecting. scanLeDevice
 * stores the result listener and schedules ScanTask at once and then every 10 s on a Timer.
 * stopScanLeDevice stops the adapter scan and cancels that timer. Scan hits go to BLEScanCallback,
 * which reads the context, scanCount and scanCallback fields of this object and forwards accepted
 * devices to the listener. Connecting is handed to BluetoothLeService.
 */
package com.mirelor.mybledemo.main;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mirelor.mybledemo.insulink.BluetoothLeService;
import com.mirelor.mybledemo.insulink.listener.ScanResultListener;

import java.util.Timer;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLETools {
    private final String tag = BLETools.class.getSimpleName();
    private static BluetoothAdapter mBluetoothAdapter;
    private Timer scanTimer;
    private static BLETools instance;
    Context context;

    private final long scanPeriod = 10000;
    public static boolean IS_PERFORM_BINDING = false; //实行绑定

    private BLETools(Context mContext) {
        this.context = mContext;
    }

     /**
      * The check is case-sensitive on "nsulin", so names such as "Insulin..." and "insulin..."
      * both pass, while an empty or null name fails.
      */
     final boolean isInsulinDevice(BluetoothDevice device) {
        return !TextUtils.isEmpty(device.getName()) && device.getName().contains("nsulin");
    }

    /**
     * The first caller's context is kept for good; every call re-reads the adapter into the static
     * field.
     */
    public static BLETools getBLETools(Context context) {
        if (instance == null) {
            instance = new BLETools(context);
        }
        mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter();
        return instance;
    }

    public void bluetoothAdapterStartLeScan(){
        // Stops any scan on the same callback first, so each start leaves a single scan running.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        Log.e(tag, "****** scanLeDevice ******");
        // On Lollipop and later, only devices advertising the d000 service are reported; older
        // versions report every device, and the name filter does the work.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBluetoothAdapter.startLeScan(serviceUuids, mLeScanCallback); //只扫带有指定UUID的Server的BLE Device
        }else{
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    public void connectDevice(BluetoothDevice device) {
        BluetoothLeService.connect(device.getAddress() , device.getName(),  context);
    }

    /**
     * Each call replaces the listener, so only the last caller receives results.
     */
    public void scanLeDevice(ScanResultListener callback) {
        this.scanCallback = callback;
        // A timer left from an earlier call would keep scanning, unseen by stopScanLeDevice.
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        scanTimer = new Timer();
        scanTimer.schedule(new ScanTask(this), 0, scanPeriod); //10s  扫描一次
    }

    ScanResultListener scanCallback;

    public void stopScanLeDevice() {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    /**
     * Built during construction, with this object passed in as the callback's shared state.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BLEScanCallback(this);

    UUID[] serviceUuids = new UUID[]{UUID.fromString("0000D000-0000-1000-8000-00805F9B34FB")};

    long scanCount = 0;

}
