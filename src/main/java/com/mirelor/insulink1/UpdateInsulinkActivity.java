package com.mirelor.insulink1;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.mybledemo.insulink.BluetoothLeService;
import com.mirelor.mybledemo.insulink.GattUtils;
import com.mirelor.mybledemo.main.BLETestService;
import com.mirelor.mybledemo.main.BleUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Firmware upgrade of a pen in bootloader mode: copies the firmware file out of the assets and writes
 * its rows, one per write success, to the bootloader service; then tells the app that the upgrade
 * succeeded.
 */
public class UpdateInsulinkActivity extends BaseActivity {

    private static final String TAG = "UpdateInsulinkActivity";

    private TextView stateText;
    private TextView progressText;
    private final List<byte[]> rows = new ArrayList<byte[]>();
    private int sent;
    private BluetoothGattCharacteristic bootloaderCharacteristic;

    private final BroadcastReceiver writeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendNextRow();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_insulink);
        setTitle(getString(R.string.firmware_upgrade));
        stateText = (TextView) findViewById(R.id.state);
        progressText = (TextView) findViewById(R.id.progress_text);

        BluetoothGattService service = BLETestService.getServiceBootloader();
        if (service == null || service.getCharacteristics().isEmpty() || !readFirmware()) {
            stateText.setText(getString(R.string.update_failed));
            return;
        }
        bootloaderCharacteristic = service.getCharacteristics().get(0);
        registerReceiver(writeReceiver, new IntentFilter(GattUtils.ACTION_WRITE_SUCCESS));
        sendNextRow();
    }

    /** Copies the firmware file to the CySmart folder and reads its rows (":"-led hex lines). */
    private boolean readFirmware() {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "CySmart");
            dir.mkdirs();
            BleUtils.copyAssetsToSD(this);
            BufferedReader reader = new BufferedReader(new FileReader(new File(dir, BleUtils.ASSETS_CYACD)));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith(":")) {
                    rows.add(hexToBytes(line.substring(1)));
                }
            }
            reader.close();
        } catch (Exception e) {
            Log.e(TAG, "firmware: " + e.getMessage());
            return false;
        }
        return !rows.isEmpty();
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private void sendNextRow() {
        if (bootloaderCharacteristic == null) {
            return;
        }
        if (sent < rows.size()) {
            progressText.setText(getString(R.string.update_sending, sent + 1, rows.size()));
            BluetoothLeService.writeCharacteristicGattDb(bootloaderCharacteristic, rows.get(sent++));
            return;
        }
        bootloaderCharacteristic = null;
        unregisterReceiver(writeReceiver);
        BLETestService.OTA_NEW_VERSION = false;
        stateText.setText(getString(R.string.update_success));
        sendBroadcast(new Intent(GattUtils.ACTION_UPGRADE_SUCCESS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bootloaderCharacteristic != null) {
            unregisterReceiver(writeReceiver);
        }
    }
}
