/*
 * Android service that keeps a single BluetoothGatt link in static fields, so callers use its
 * static methods whether or not they are bound. connect closes any previous link before opening a
 * new one. After the connected broadcast, callers run discoverServices, then read, write or
 * subscribe to characteristics taken from getSupportedGattServices. Every result from the shared
 * gattCallback becomes an Intent sent with the stored application context, so nothing is broadcast
 * until initialize or connect has set that context.
 */
package com.mirelor.mybledemo.insulink;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * Holds the one GATT link to the pen. Its static calls connect, discover, read, write and subscribe;
 * the answers of the device come back as the broadcasts of {@link GattUtils}.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends Service {

    private static final String TAG = "BluetoothLeService";
    /**
     * Standard Software Revision String characteristic; reads of it are reported as text instead
     * of raw bytes.
     */
    private static final UUID VERSION_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor; writing it switches notifications
     * on or off on the device itself.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Set by initialize and by connect; broadcast drops intents while it is null.
     */
    private static Context appContext;
    private static BluetoothGatt bluetoothGatt;
    /**
     * One-shot flag that the next disconnect consumes.
     */
    private static boolean needRefresh;

    private final IBinder binder = new LocalBinder();

    /**
     * Lets an in-process client that binds the service reach the service object itself.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Looks the adapter up again; false when the device has no Bluetooth. */
    public boolean initialize() {
        appContext = getApplicationContext();
        // Only checks that an adapter exists, not that Bluetooth is switched on.
        return adapter(appContext) != null;
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the system has no Bluetooth manager.
        return manager == null ? null : manager.getAdapter();
    }

    public static void connect(String address, String name, Context context) {
        appContext = context.getApplicationContext();
        BluetoothAdapter adapter = adapter(appContext);
        // A missing adapter or a null address leaves any existing link untouched and opens
        // nothing.
        if (adapter == null || address == null) {
            Log.e(TAG, "connect: no adapter or address");
            return;
        }
        if (bluetoothGatt != null) {
            // Closing the old link first keeps at most one BluetoothGatt open, so later calls
            // always act on the newest device.
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        Log.i(TAG, "connect " + name + " " + address);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection attempt; the outcome arrives in
        // onConnectionStateChange.
        bluetoothGatt = device.connectGatt(appContext, false, gattCallback);
    }

    /** Drops the link; when a refresh was asked for, the device's service cache is cleared first. */
    public static void disconnect() {
        // Works on a local copy, so the check below compares against the link actually closed
        // here.
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null) {
            return;
        }
        if (needRefresh) {
            needRefresh = false;
            try {
                // refresh is not part of the public BluetoothGatt API, so it is looked up by
                // reflection; any failure is logged and the disconnect goes on.
                Method refresh = gatt.getClass().getMethod("refresh");
                refresh.invoke(gatt);
            } catch (Exception e) {
                Log.e(TAG, "refresh: " + e.getMessage());
            }
        }
        // The disconnect request comes first, then close releases the client for this link.
        gatt.disconnect();
        gatt.close();
        // Clears the field only when no other link was stored in the meantime.
        if (bluetoothGatt == gatt) {
            bluetoothGatt = null;
        }
    }

    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public static void discoverServices() {
        // A missing link or a refused request is reported at once, with the same unsuccessful
        // broadcast that a failed discovery sends later.
        if (bluetoothGatt == null || !bluetoothGatt.discoverServices()) {
            broadcast(new Intent(GattUtils.ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL));
        }
    }

    public static List<BluetoothGattService> getSupportedGattServices() {
        // Null when there is no link; the list is filled only after a successful discovery.
        return bluetoothGatt == null ? null : bluetoothGatt.getServices();
    }

    @SuppressWarnings("deprecation")
    public static void writeCharacteristicGattDb(BluetoothGattCharacteristic characteristic, byte[] value) {
        // Silently does nothing when there is no link or no characteristic.
        if (bluetoothGatt == null || characteristic == null) {
            return;
        }
        characteristic.setValue(value);
        // The request's boolean result is ignored; only a successful onCharacteristicWrite sends
        // ACTION_WRITE_SUCCESS, and a failed write sends nothing.
        bluetoothGatt.writeCharacteristic(characteristic);
    }

    public static void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt != null && characteristic != null) {
            bluetoothGatt.readCharacteristic(characteristic);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothGatt == null || characteristic == null) {
            return;
        }
        // This only turns on local delivery of changes; the device starts sending after the
        // descriptor write below.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        // A characteristic without the configuration descriptor gets only the local setting.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    private static void broadcast(Intent intent) {
        if (appContext != null) {
            appContext.sendBroadcast(intent);
        }
    }

    private static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Intermediate states such as connecting or disconnecting are not broadcast.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(GattUtils.ACTION_GATT_CONNECTED));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(new Intent(GattUtils.ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Any status other than success maps to the same action as a refused discovery
            // request.
            broadcast(new Intent(status == BluetoothGatt.GATT_SUCCESS ? GattUtils.ACTION_GATT_SERVICES_DISCOVERED
                    : GattUtils.ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(GattUtils.ACTION_WRITE_SUCCESS));
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read produces no broadcast.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            if (VERSION_UUID.equals(characteristic.getUuid())) {
                Intent intent = new Intent(GattUtils.ACTION_READ_VERSION_SUCCESS);
                // Decoded as a string from offset 0 and sent under the extra "version".
                intent.putExtra("version", characteristic.getStringValue(0));
                broadcast(intent);
            } else {
                // Other reads go out exactly like notifications, so receivers cannot tell the two
                // apart.
                dataAvailable(characteristic.getValue());
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            dataAvailable(characteristic.getValue());
        }
    };

    /**
     * The raw bytes travel under EXTRA_BYTE_VALUE with ACTION_DATA_AVAILABLE.
     */
    private static void dataAvailable(byte[] value) {
        Intent intent = new Intent(GattUtils.ACTION_DATA_AVAILABLE);
        intent.putExtra(GattUtils.EXTRA_BYTE_VALUE, value);
        broadcast(intent);
    }
}
