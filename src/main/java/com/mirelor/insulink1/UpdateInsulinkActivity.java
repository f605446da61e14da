/*
 * Runs on GattUtils.ACTION_WRITE_SUCCESS broadcasts. onCreate loads every row into memory, then
 * sends the first packet; each write success calls sendNextPacket, whose step is chosen by the
 * sent counter alone. stop ends a run by clearing bootloaderCharacteristic and unregistering the
 * receiver, after which calls and broadcasts do nothing. onDestroy unregisters only when neither
 * stop nor a failed setup already left the receiver unregistered.
 */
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
 * Firmware upgrade of a pen in bootloader mode: reads the firmware file (Cypress .cyacd) that
 * BLETestService copied to the CySmart folder and drives the pen's Cypress bootloader with host
 * command packets, one per write success: enter the bootloader, program each row, verify the
 * application checksum, exit. A row whose checksum does not match stops the upgrade; at the end the
 * app is told that the upgrade succeeded.
 */
public class UpdateInsulinkActivity extends BaseActivity {

    private static final String TAG = "UpdateInsulinkActivity";
    /**
     * Command codes placed in byte 1 of each bootloader packet.
     */
    private static final int ENTER_BOOTLOADER = 0x38, PROGRAM_ROW = 0x39, VERIFY_CHECKSUM = 0x31, EXIT_BOOTLOADER = 0x3B;

    private TextView stateText;
    private TextView progressText;
    /** The file's rows: array id, row number and data length (big-endian), data, row checksum. */
    private final List<byte[]> rows = new ArrayList<byte[]>();
    /** Packets written so far: enter, one per row, verify, exit. */
    private int sent;
    /**
     * Non-null only while an upgrade runs: it is null before setup succeeds and after stop, which
     * sendNextPacket and onDestroy both test.
     */
    private BluetoothGattCharacteristic bootloaderCharacteristic;

    /**
     * The intent's extras are not read; each write success just advances one step.
     */
    private final BroadcastReceiver writeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendNextPacket();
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
        // The checks short-circuit left to right, so the file is read only when a service with a
        // characteristic exists. On failure the receiver is never registered and the
        // characteristic stays null.
        if (service == null || service.getCharacteristics().isEmpty() || !readFirmware()) {
            stateText.setText(getString(R.string.update_failed));
            return;
        }
        bootloaderCharacteristic = service.getCharacteristics().get(0);
        // Registered before the first write so that write's success broadcast is not missed.
        registerReceiver(writeReceiver, new IntentFilter(GattUtils.ACTION_WRITE_SUCCESS));
        sendNextPacket();
    }

    /**
     * Reads the firmware file: a header line (silicon id, silicon revision, checksum type) and
     * ":"-led rows, all in hex. Only the basic-sum checksum type (0) is supported.
     */
    private boolean readFirmware() {
        try {
            // A missing file throws here, and the catch below turns that into a failed read.
            File file = new File(Environment.getExternalStorageDirectory(), "CySmart/" + BleUtils.ASSETS_CYACD);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            // In an empty file readLine returns null and trim throws, which is also caught as a
            // failed read.
            byte[] header = hexToBytes(reader.readLine().trim());
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Lines without the leading colon, such as blank lines, are skipped.
                if (line.startsWith(":")) {
                    rows.add(hexToBytes(line.substring(1)));
                }
            }
            reader.close();
            // Six header bytes are required: four of silicon id, one of revision and one of
            // checksum type. A header whose last byte is 01 is rejected, as is a file with no
            // rows.
            return header.length == 6 && header[5] == 0 && !rows.isEmpty();
        } catch (Exception e) {
            Log.e(TAG, "firmware: " + e.getMessage());
            return false;
        }
    }

    private static byte[] hexToBytes(String hex) {
        // Two hex digits per byte, so an odd trailing digit is dropped: "0A1" gives the one byte
        // 0x0A. A non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt gives 0 to 255 and the cast keeps the low 8 bits, so "FF" becomes byte -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** A row is intact when its data length fits and all its bytes, checksum included, sum to 0. */
    private static boolean isIntact(byte[] row) {
        // The layout is 1 + 2 + 2 + n + 1 bytes, so the length must be 6 + n, with n read
        // big-endian from bytes 3 and 4; n = 0x0080 needs 134 bytes. The length test runs first so
        // that row[3] and row[4] exist.
        if (row.length < 6 || row.length != 6 + ((row[3] & 0xff) << 8 | row[4] & 0xff)) {
            return false;
        }
        int sum = 0;
        for (byte b : row) {
            // Summing signed bytes is fine, because only the low 8 bits are compared and those
            // match the unsigned sum.
            sum += b;
        }
        // For example, bytes 0x01 and 0x02 with checksum 0xFD sum to 0x100, whose low byte is 0.
        return (sum & 0xff) == 0;
    }

    /**
     * A bootloader packet: start 0x01, command, data length (2 bytes, little-endian), data, checksum
     * (the two's complement of the 16-bit sum of the bytes before it, little-endian), end 0x17.
     */
    private static byte[] packet(int command, byte[] data) {
        // Seven framing bytes: start, command, two length bytes, two checksum bytes and end.
        byte[] packet = new byte[data.length + 7];
        packet[0] = 0x01;
        packet[1] = (byte) command;
        // Little-endian length: 131 data bytes give 0x83, 0x00.
        packet[2] = (byte) data.length;
        packet[3] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, packet, 4, data.length);
        int sum = 0;
        for (int i = 0; i < data.length + 4; i++) {
            // Subtracting each unsigned byte builds the negated sum directly. Enter Bootloader
            // sums 0x01 + 0x38 = 0x39, giving -0x39, written as C7 FF, so the packet is 01 38 00
            // 00 C7 FF 17.
            sum -= packet[i] & 0xff;
        }
        packet[data.length + 4] = (byte) sum;
        packet[data.length + 5] = (byte) (sum >> 8);
        packet[data.length + 6] = 0x17;
        return packet;
    }

    /**
     * Steps by sent: 0 enter, 1..N row sent-1, N+1 verify, N+2 exit, and anything past that ends
     * the run. With 3 rows, packets go out at sent 0 to 5, and the broadcast after the exit write,
     * with sent at 6, reports success.
     */
    private void sendNextPacket() {
        // Null after stop or a failed setup, so stray calls send nothing.
        if (bootloaderCharacteristic == null) {
            return;
        }
        byte[] packet;
        if (sent == 0) {
            packet = packet(ENTER_BOOTLOADER, new byte[0]);
        } else if (sent <= rows.size()) {
            byte[] row = rows.get(sent - 1);
            // A row is checked only when its turn comes, so earlier rows may already be programmed
            // when a bad row stops the run.
            if (!isIntact(row)) {
                stop(R.string.update_failed);
                return;
            }
            // Here sent is the 1-based row number, so the first row shows 1 of N.
            progressText.setText(getString(R.string.update_sending, sent, rows.size()));
            // Program Row: array id, row number (little-endian), the row's data.
            byte[] data = new byte[row.length - 3];
            data[0] = row[0];
            // The file stores the row number big-endian and the packet little-endian, so the two
            // bytes swap: file 00 12 becomes 12 00.
            data[1] = row[2];
            data[2] = row[1];
            // Copies the n data bytes after the length field and leaves out the row checksum, so
            // data is 3 + n = row.length - 3 bytes long.
            System.arraycopy(row, 5, data, 3, row.length - 6);
            packet = packet(PROGRAM_ROW, data);
        } else if (sent == rows.size() + 1) {
            packet = packet(VERIFY_CHECKSUM, new byte[0]);
        } else if (sent == rows.size() + 2) {
            packet = packet(EXIT_BOOTLOADER, new byte[0]);
        } else {
            // Reached only through the write success of the exit packet.
            stop(R.string.update_success);
            // Clears the flag that UpgradeListener raised before opening the connect screen.
            BLETestService.OTA_NEW_VERSION = false;
            sendBroadcast(new Intent(GattUtils.ACTION_UPGRADE_SUCCESS));
            return;
        }
        // Counted before the write, so the broadcast for this write selects the next step.
        sent++;
        BluetoothLeService.writeCharacteristicGattDb(bootloaderCharacteristic, packet);
    }

    /**
     * Ends a run for good. Nulling the characteristic stops sendNextPacket and tells onDestroy the
     * receiver is gone, so it is not unregistered twice, which would throw
     * IllegalArgumentException.
     */
    private void stop(int state) {
        bootloaderCharacteristic = null;
        unregisterReceiver(writeReceiver);
        stateText.setText(getString(state));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still set means the run neither failed setup nor stopped, so the receiver is registered
        // and must be released here.
        if (bootloaderCharacteristic != null) {
            unregisterReceiver(writeReceiver);
        }
    }
}
