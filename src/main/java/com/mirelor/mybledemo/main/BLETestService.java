/*
 * Runs as a started, unbound service that drives one connect-and-read cycle with an insulin device
 * over BLE. It scans through BLETools, connects to the first accepted device and discovers its
 * GATT services. It then writes the current time, reads the version, enables notifications on d001
 * and stores each dose record that arrives. GattBroadcastReceiver turns GATT broadcasts into calls
 * back into this service, and ScanTimeoutTask ends a cycle that runs too long; the static
 * CONNECTING, CONNECTED and SCANNING flags are shared among all of them. While OTA_NEW_VERSION is
 * set, a device named "insulinKBL" gets the firmware broadcast and any other device is sent a
 * reset on d001 instead of the time.
 */
package com.mirelor.mybledemo.main;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.dao.InsulinkPlanDao;
import com.mirelor.mybledemo.insulink.BluetoothLeService;
import com.mirelor.mybledemo.insulink.GattUtils;
import com.mirelor.mybledemo.insulink.listener.DiscoveryListener;
import com.mirelor.mybledemo.insulink.listener.ScanResultListener;
import com.mirelor.reminder.db.TimePointDao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLETestService extends Service implements DiscoveryListener, ScanResultListener {

    private final String tag = BLETestService.class.getSimpleName();



    /**
     * Set in onScanResult; onDiscover and enableNotify dereference it, so they depend on a scan
     * result having arrived first.
     */
    private BluetoothDevice device; //连接设备
    /**
     * Static so getServiceBootloader can hand it out without an instance; cleared together with
     * the characteristics.
     */
    private static BluetoothGattService serviceD000;
    private BluetoothGattCharacteristic timeCharacteristic;

    /**
     * Set by GattBroadcastReceiver and ScanTimeoutTask, cleared in onDestroy. onScanResult only
     * starts a connection when both flags are false.
     */
    static boolean CONNECTING = false;
    static boolean CONNECTED = false;
    public static boolean SCANNING = false;
    private static BluetoothGattService serviceBootloader;
    ModelInsulink insulink = new ModelInsulink();

    /**
     * Records from the current read burst; dataLog holds each one's printData text plus a newline,
     * and the duplicate check in handleData searches it.
     */
    private List<DoseRecord> parsedRecords = new ArrayList<>();
    private StringBuilder dataLog = new StringBuilder();
    /**
     * Compared in handleData: a gap longer than 3 s since this time starts a new burst.
     */
    private long lastDataTime;  //最后一次接收数据的时间
    private Handler handler = new Handler();
    /**
     * Both delays are the scanTimeoutTask delay armed in onScanResult; when it fires, the cycle
     * ends whatever its state.
     */
    private final int normalConnectTimeout = 10000;//普通设备-连接超时10s
    private final int insulinkConnectTimeout = 5 * 60 * 1000;//insulinKBL-连接超时5分钟

    private BluetoothGattCharacteristic sequenceCharacteristic;


    BLETools bleTools;
    /**
     * The receiver skips the rescan after an ACL disconnect that comes within 3 s of this time.
     */
    long connectTime; //连接的时间点
    /**
     * Both flags are consumed by the receiver on the next write-success broadcast: the first
     * triggers the version read, the second a disconnect and rescan.
     */
    boolean pendingVersionRead;
    boolean pendingReset;
    public static boolean OTA_NEW_VERSION = false;

    /**
     * Gets every plan savePlan builds, including ones whose database insert then fails.
     */
    ArrayList<ModelInsulinkPlan> insulinPlans = new ArrayList<ModelInsulinkPlan>();
    private BluetoothGattCharacteristic versionCharacteristic;
    public static final String BLUETOOTH_STATED_CHANGED_ACTION = BluetoothAdapter.ACTION_STATE_CHANGED;
    /**
     * May be null; startScan checks it before calling initialize.
     */
    BluetoothLeService leService;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startScan only posts a task delayed by 1.5 s, so the receiver registered below is in
        // place before any scan or connection broadcast can arrive.
        bindBleService();
        initBleTools();
        startScan("初始");

        registerReceiver(gattReceiver, GattUtils.makeGattUpdateIntentFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the helper service, the broadcasts, the scan and every pending handler task before
        // the flags are reset.
        unbindBleService();
        unregisterReceiver(gattReceiver);
        bleTools.stopScanLeDevice();
        handler.removeCallbacksAndMessages(null);
        // The removed timeout and disconnect tasks no longer clear these, and the receiver that
        // would is gone: the next start scans and connects afresh (connect drops an old link).
        CONNECTING = CONNECTED = SCANNING = false;
    }

    /** 1、发现胰岛素服务 */
    @Override
    public void onDiscover(List<BluetoothGattService> serviceList) {
        Log.e("DATA_TRANSFER_PROCESS", "发现服务 , 得到服务数 - " + serviceList.size());
        // Each service is passed to parsingService with a 1-based index; only the d000 and
        // bootloader services are kept.
        for (int i = 0; i < serviceList.size(); i++) {
            BluetoothGattService bgs = serviceList.get(i);
            BleUtils.parsingService(bgs , this , i+1);
            String bgsUUID = bgs.getUuid().toString();
            if (bgsUUID.equals("0000d000-0000-1000-8000-00805f9b34fb")) {
                serviceD000 = bgs;
                Log.w("DATA_TRANSFER_PROCESS", "得到 - service - d000 ＊＊＊＊ ");
            } else if (bgsUUID.equals("00060000-f8ce-11e4-abf4-0002a5d5c51b")) {
                serviceBootloader = bgs;
                Log.w("DATA_TRANSFER_PROCESS", "得到 - service - Bootloader ＊＊＊＊ ");
            }
        }


        // A device named "insulinKBL" never reaches setupCharacteristics, so no time is written
        // and no notification is enabled for it.
        if (device.getName().equals("insulinKBL")) {
            if(BLETestService.OTA_NEW_VERSION) {
                startOtaUpgrade();
            }else{
                Log.e("DATA_TRANSFER_PROCESS" , "搜索到insulinKBL, 无新版本跟新");
            }
        } else {
            // If no d000 service was found, the argument is null and setupCharacteristics does
            // nothing.
            setupCharacteristics(serviceD000);
        }


    }

    /** 2、获取特征并写时间 */
    private void setupCharacteristics(BluetoothGattService serviceD000) {
        if (serviceD000 != null) {
            List<BluetoothGattCharacteristic> list = serviceD000.getCharacteristics();
            // Keeps the d001, d003 and 2a28 characteristics; any other characteristic of d000 is
            // ignored.
            for (int i = 0; i < list.size(); i++) {
                BluetoothGattCharacteristic bgc = list.get(i);

                String bgcUUID = bgc.getUuid().toString();
                if (bgcUUID.equals("0000d001-0000-1000-8000-00805f9b34fb")) {
                    sequenceCharacteristic = bgc;
                } else if (bgcUUID.equals("0000d003-0000-1000-8000-00805f9b34fb")) {
                    timeCharacteristic = bgc;
                } else if (bgcUUID.equals("00002a28-0000-1000-8000-00805f9b34fb")) {
                    versionCharacteristic = bgc;
                }
            }

            if (timeCharacteristic != null) {
                if(!OTA_NEW_VERSION){
                    // Holds epoch milliseconds, despite its name, and that value is what
                    // getWritTo003 receives.
                    long timeSeconds = System.currentTimeMillis();
                    Log.e("LOG_1117", "向特征d003写时间 - " + timeSeconds);
                    // The flag is set before the write so that the write-success broadcast finds
                    // it.
                    pendingVersionRead = true; //写时间后,读取设备版本
                    // noBinding is true when the active user has no stored record for this
                    // device's uuid.
                    boolean noBinding = InsulinkDao.getInstance(this.getApplicationContext()).
                            queryModelInsulinkByUUid(((AppContext) getApplicationContext()).getActiveUser().getSn()
                                    , insulink.getUuid(), false) == null;
                    BluetoothLeService.writeCharacteristicGattDb(timeCharacteristic, BleUtils.getWritTo003(timeSeconds, noBinding));
                }

            }

            // Without d003 and with no OTA pending, the link is dropped with a refresh; when OTA
            // is pending, the reset is sent whether or not d003 exists.
            if (timeCharacteristic == null && !OTA_NEW_VERSION) {
                BluetoothLeService.setNeedRefresh(true);
                BluetoothLeService.disconnect();
            } else if(OTA_NEW_VERSION) {
                sendResetCommand();
            }
        }
    }



    private void savePlan(DoseRecord record) {
        // A record with a zero time or zero dose is skipped and never stored.
        if (record.getMillis() == 0 || record.getValue() == 0) {
            return;
        }
        ModelInsulinkPlan plan = new ModelInsulinkPlan();
        plan.setTime(record.getMillis());
        // The time point active at the dose time supplies the plan's point name and id.
        TimePoint point = TimePointDao.getCurrentTimePoint(this, ((AppContext) getApplicationContext()).getActiveUser().getSn(), record.getMillis());

        plan.setPointName(point.getName());
        plan.setDosePoint(point.getPointId());
        plan.setDoseDose(record.getValue());
        plan.setUuid(insulink.getUuid());
        ModelInsulink stored = InsulinkDao.getInstance(BLETestService.this).queryModelInsulinkByUUid(((AppContext) getApplicationContext()).getActiveUser().getSn(), insulink.getUuid(), false);
        plan.setUid(((AppContext) getApplicationContext()).getActiveUser().getSn());

        insulinPlans.add(plan);
        try {
            // Uses the stored device's type, or 1 when the device is not stored for this user.
            int type = (stored != null ? stored.getType() : 1);
            InsulinkPlanDao.getInstance(BLETestService.this).insertInsulinkDataByType(plan, ((AppContext) getApplicationContext()).getActiveUser().getSn(), insulink.getUuid(), type);
        } catch (Exception e) {
            Log.e(tag, "e = " + e.getMessage());
            e.printStackTrace();
        }
    }

    void startScan(String order) {
        // In the background nothing is scheduled, and SCANNING keeps its old value.
        if (AppManager.getAppManager().isRunBackground()) {
            Log.e("LOG_1117", order + " - 程序在后台,不执行扫描");
        } else {
            if(leService != null){
                leService.initialize();
            }
            Log.e("LOG_1117", order + " - 开始扫描设备");
            // Cancels a pending connection timeout so that it cannot fire during the new scan.
            handler.removeCallbacks(scanTimeoutTask);
            // Set now, although the scan begins only 1.5 s later, so that receiver paths checking
            // SCANNING do not schedule a second scan in between.
            SCANNING = true;
            handler.postDelayed(new ScanStartTask(this), 1500L);
        }
    }


    /** 3、处理设备返回的数据 */
    void handleData(byte[] datas) {
        StringBuffer sb = new StringBuffer();
        StringBuffer sb_10 = new StringBuffer("[");
        for (byte b : datas) {
            sb.append(String.format("%02x", b));
            sb_10.append(b).append(",");
        }
        sb_10.replace(sb_10.length() - 1, sb_10.length(), "]"); //将最后一个分隔符替换成"]"

        Log.e("DATA_TRANSFER_PROCESS", "原始数据 : " + sb.toString());
        // Six-byte packets are dose records and a one-byte packet ends the read; any other length
        // is only logged.
        if (datas.length == 6) {
            DoseRecord record = BleUtils.parseResult(datas);
            if (record != null) {
                // Example: packets at t=0 and t=2000 ms share a burst, but a packet at t=6000 ms
                // clears dataLog and parsedRecords first.
                if(System.currentTimeMillis() - lastDataTime > 3000){ //如果超过3s的没有接收到数据, 重置读取记录
                    dataLog = new StringBuilder();
                    parsedRecords.clear();
                }
                lastDataTime = System.currentTimeMillis();
                Log.e("DATA_TRANSFER_PROCESS", "解析数据 : " + record.printData());
                // Duplicates are detected by text containment in dataLog, so a record the device
                // sends twice within one burst is saved only once.
                if (!dataLog.toString().contains(record.printData())) {  //避免相同的记录重复添加
                    dataLog.append(record.printData() + "\n");
                    parsedRecords.add(record);
                    savePlan(record);
                }

                Log.e("DATA_TRANSFER_PROCESS", "向d001写序号 - " + record.getIndexes()[0] + "  \t* * * * * * * * * *\n");

                // The indexes are written back to d001 even for a duplicate, so the device still
                // gets its reply for every record.
                BluetoothLeService.writeCharacteristicGattDb(sequenceCharacteristic, record.getIndexes());  //继续向d001写序号
            }
        } else if (datas.length == 1) { //读取结束
            // The last-update time, in seconds, is saved and broadcast 70 sent only when this
            // device is stored for the active user.
            ModelInsulink stored = InsulinkDao.getInstance(getApplicationContext()).queryModelInsulinkByUUid(((AppContext) getApplicationContext()).getActiveUser().getSn(), insulink.getUuid(), false);
            if (stored != null) {
                stored.setLastUpdateTime(System.currentTimeMillis() / 1000);
                InsulinkDao.getInstance(getApplicationContext()).insertModelInsulink(((AppContext) getApplicationContext()).getActiveUser().getSn(), stored);

                Bundle bundle = new Bundle();
                bundle.putString("uuid", insulink.getUuid());
                UIBroadcastReceiver.sendBroadcast(BLETestService.this, 70, bundle);
                Log.e("DATA_TRANSFER_PROCESS", "发送广播 : BROADCAST_ACTION_INSULINK_READ_DATA");
            }
            BluetoothLeService.disconnect();
            UIBroadcastReceiver.sendBroadcast(BLETestService.this, 76, null);
            clearCharacteristics();
            // The link is dropped and the characteristics cleared right away; the follow-up task
            // runs 2 s later.
            handler.postDelayed(new DisconnectTask(this), 2000L);
        }
    }
    

    /** 初始操作蓝牙模块 */
    private void initBleTools() {
        bleTools = BLETools.getBLETools(this);
    }

    /**
     * 向D001写通知
     */
    final void enableNotify() {
        // Does nothing during OTA or when d001 was not found; a device missing from the user's
        // list is disconnected instead of subscribed.
        if (sequenceCharacteristic != null && !OTA_NEW_VERSION) {
            if (!InsulinkDao.getInstance(this).queryCurrentUserInsulinkList().contains(device.getAddress().replaceAll(":", ""))) {
                BluetoothLeService.disconnect();
            } else {
                Log.e("LOG_1117", "NOTIFY - D001");
                BluetoothLeService.setCharacteristicNotification(sequenceCharacteristic, true);
            }
        }
    }

    /**
     * 读取2A28版本信息
     */
    final void readVersion() {
        // Called by the receiver after the time write succeeds; without a 2a28 characteristic, the
        // chain stops here and notifications are never enabled.
        if (versionCharacteristic != null) {
            Log.e("DATA_TRANSFER_PROCESS", "读取版本信息");
            BluetoothLeService.readCharacteristic(versionCharacteristic);
        }
    }



    /**
     * 向D001写重置
     */
    private void sendResetCommand() {
        // pendingReset is set before the write so that the receiver disconnects and rescans once
        // it succeeds; without d001, no reset is sent.
        if (sequenceCharacteristic != null) {
            pendingReset = true;
            Log.e("LOG_1117", "向d001写[FF、FF]");
            BluetoothLeService.writeCharacteristicGattDb(sequenceCharacteristic, new byte[]{(byte) 0xff, (byte) 0xff});
        }
    }

    /**
     * 清除特征
     */
    final void clearCharacteristics() {
        serviceBootloader = null;
        serviceD000 = null;
        sequenceCharacteristic = null;
        timeCharacteristic = null;
    }


    private void bindBleService() {
        Intent gattServiceIntent = new Intent(getApplicationContext(), BluetoothLeService.class);
        startService(gattServiceIntent);
        // Started as well as bound, so BluetoothLeService keeps running across binds;
        // unbindBleService undoes both.
        bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static BluetoothGattService getServiceBootloader() {
        return serviceBootloader;
    }

    /**
     * Field initialisers run at construction, so the receiver exists before onCreate registers it.
     */
    private final BroadcastReceiver gattReceiver = new GattBroadcastReceiver(this);

    private void unbindBleService() {
        unbindService(serviceConnection);
        stopService(new Intent(getApplicationContext(), BluetoothLeService.class));
    }

    /**
     * The OTA broadcast is sent only when the bootloader service exists and has at least one
     * characteristic.
     * The firmware file is copied to the CySmart folder first: the update screen that the broadcast
     * opens reads it from there.
     */
    private void startOtaUpgrade() {
        if(serviceBootloader == null){
            Log.e("OTA_LOG" , "serviceBootloader == null");
        }else if(serviceBootloader.getCharacteristics().size() == 0){
            Log.e("OTA_LOG" , "serviceBootloader.getCharacteristics().size() == 0");
        }else{
            Log.e("OTA_LOG" , "执行ota升级");
            try {
                // A failed directory creation or copy is only logged, and the broadcast is still
                // sent.
                new File(Environment.getExternalStorageDirectory(), "CySmart").mkdirs();
                BleUtils.copyAssetsToSD(this);
            } catch (IOException e) {
                Log.e("OTA_LOG", "firmware: " + e.getMessage());
            }
            UIBroadcastReceiver.sendBroadcast(this, 72, null);
        }
    }

    /**
     * One shared instance, so that startScan's removeCallbacks can cancel the timeout posted by
     * onScanResult.
     */
    final Runnable scanTimeoutTask = new ScanTimeoutTask(this);

    ServiceConnection serviceConnection = new BleServiceConnection(BLETestService.this) ;

    @Override
    public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        Log.e("LOG_1117", "发现设备-停止扫描");

        // Scanning stops at the first accepted device, and SCANNING is cleared so that disconnect
        // paths may rescan.
        bleTools.stopScanLeDevice();
        SCANNING = false;
        // The timeout is armed even when a connection is already under way: 300000 ms for
        // "insulinKBL", 10000 ms otherwise.
        if (device.getName().equals("insulinKBL")) {
            handler.postDelayed(scanTimeoutTask, insulinkConnectTimeout);
        } else {
            handler.postDelayed(scanTimeoutTask, normalConnectTimeout);
        }

        // Only one connection attempt at a time; a hit arriving while connecting or connected just
        // logs the flags.
        if (!CONNECTING && !CONNECTED) {
            Log.e("LOG_1117", "连接设备");
            bleTools.connectDevice(device);

            CONNECTING = true;
            UIBroadcastReceiver.sendBroadcast(this, 74, null); //通知开始连接
            connectTime = System.currentTimeMillis();


            // Fills the shared model with fixed defaults (type 1, long-acting, point 1, dose "1");
            // the receiver adds the version and sends it to the UI.
            insulink.setUuid(AppUtils.getDeviceUUId(device.getAddress()));
            insulink.setTime(System.currentTimeMillis() / 1000);
            insulink.setUid(((AppContext) getApplicationContext()).getActiveUser().getSn());
            insulink.setName(device.getName());
            insulink.setLastUpdateTime(System.currentTimeMillis() / 1000);
            insulink.markModify();
            insulink.setModified(true);
            insulink.setDeleted(false);
            insulink.setType(1);
            insulink.setInsulin("Long-acting");
            insulink.setPoint(1);
            insulink.setDose("1");
        } else {
            Log.e("LOG_1117", "CONNECTING = " + CONNECTING + " , CONNECTED = " + CONNECTED);
        }
    }
}
