/*
 * Tests for the pen's Bluetooth LE link, run through Robolectric's adapter, device and GATT
 * shadows. scanFinds starts BLETestService and feeds its scan a device, connect offers services
 * and reports the link as up, and notify delivers characteristic changes. Static flags on
 * BLETestService and BLETools, and the InsulinkModule singleton, outlive a test, so setUp and
 * tearDown reset them. The tests cover binding a new pen, syncing dose records, scan timers after
 * the loop stops, reconnecting, recovery, and firmware upgrades. Firmware upgrades are checked by
 * recording each packet written to the bootloader characteristic and comparing it with
 * FIRMWARE_PACKETS.
 */
package com.mirelor.mybledemo.main;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.views.IconWithTextbg;
import com.mirelor.insulink.ConnectInsulinkActivity;
import com.mirelor.insulink.InsulinkDetailActivity;
import com.mirelor.insulink.InsulinkPlanActivity;
import com.mirelor.insulink.InsulinkRecoveryActivity;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.dao.InsulinkPlanDao;
import com.mirelor.insulink.dao.InsulinkVersionManager;
import com.mirelor.insulink.module.InsulinkModule;
import com.mirelor.insulink1.UpdateInsulinkActivity;
import com.mirelor.mybledemo.insulink.GattUtils;
import com.mirelor.user.db.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** The pen over Bluetooth LE, driven through Robolectric's adapter, device and GATT shadows. */
@RunWith(RobolectricTestRunner.class)
public class PenLinkTest {
    /**
     * PEN_UUID is ADDRESS with the colons removed. It is the uuid under which the bound pen is
     * stored and looked up.
     */
    private static final String ADDRESS = "C4:BE:84:00:00:01";
    private static final String PEN_UUID = "C4BE84000001";
    /**
     * penService builds the pen's primary service from this UUID. It holds D001, D003 and the
     * VERSION characteristic.
     */
    private static final UUID D000 = UUID.fromString("0000d000-0000-1000-8000-00805f9b34fb");
    private static final UUID D001 = UUID.fromString("0000d001-0000-1000-8000-00805f9b34fb");
    private static final UUID D003 = UUID.fromString("0000d003-0000-1000-8000-00805f9b34fb");
    private static final UUID VERSION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    private static final UUID BOOTLOADER = UUID.fromString("00060000-f8ce-11e4-abf4-0002a5d5c51b");
    /** updatepackage.cyacd as bootloader packets: enter, program each of its three rows, verify, exit. */
    private static final List<String> FIRMWARE_PACKETS = Arrays.asList("01380000C7FF17",
            "01390B0000000000010203040506079FFF17", "01390B0000010008090A0B0C0D0E0F5EFF17",
            "01390B0000020010111213141516171DFF17", "01310000CEFF17", "013B0000C4FF17");

    private AppContext app;
    private BluetoothAdapter adapter;
    /**
     * Holds the pen-loop service that scanFinds created last, so that tearDown can destroy it.
     */
    private ServiceController<BLETestService> service;

    @Before
    public void setUp() throws Exception {
        // The router module is a process-wide singleton: let it start screens from this test's application.
        Field module = InsulinkModule.class.getDeclaredField("singleton");
        module.setAccessible(true);
        // set(null, null) clears the static field; the null target works only because the field is
        // static.
        module.set(null, null);
        app = (AppContext) RuntimeEnvironment.getApplication();
        app.setActiveUser(new User("u1", "Ann", "token", false));
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // These statics outlive the test, so they are cleared even when a test fails partway.
        BLETestService.CONNECTED = BLETestService.CONNECTING = BLETestService.SCANNING = false;
        BLETestService.OTA_NEW_VERSION = false;
        BLETools.IS_PERFORM_BINDING = false;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the pen loop, lets its scan find a device of that name and returns the link it opened. */
    private BluetoothGatt scanFinds(String name) throws InterruptedException {
        // Builds the service and runs 1.5 s of main-looper time so that its start-up work is
        // scheduled. It then polls wall-clock time for up to 5 s, because the scan callback is not
        // registered by the main looper alone.
        service = Robolectric.buildService(BLETestService.class).create();
        idle(1500);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(adapter).getLeScanCallbacks().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        // getSingleLeScanCallback expects exactly one registered scan. The empty scan record means
        // only the device name set above identifies the pen.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        List<BluetoothGatt> links = shadowOf(device).getBluetoothGatts();
        // Each connect attempt adds a link to the device, so the last one is the link opened for
        // this scan.
        return links.get(links.size() - 1);
    }

    /** The device accepts the link and offers these services; discovery runs 500 ms later. */
    private static void connect(BluetoothGatt gatt, BluetoothGattService... services) {
        // The services are registered before the link is reported as up, so discovery finds them.
        for (BluetoothGattService s : services) {
            shadowOf(gatt).addDiscoverableService(s);
        }
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED);
        // One second covers the discovery that runs 500 ms after the connection.
        idle(1000);
    }

    private static BluetoothGattService penService(String version) {
        BluetoothGattService d000 = new BluetoothGattService(D000, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        d000.addCharacteristic(new BluetoothGattCharacteristic(D001, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE));
        d000.addCharacteristic(new BluetoothGattCharacteristic(D003, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic ver = new BluetoothGattCharacteristic(VERSION,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        ver.setValue(version);
        d000.addCharacteristic(ver);
        return d000;
    }

    private static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte... value) {
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        // Runs 10 ms of main-looper time so that the app's reply, such as an acknowledgement
        // write, is made before the caller checks it.
        idle(10);
    }

    private static long seconds(byte[] b, int from) {
        // Reads four bytes from position from as an unsigned little-endian count; the & 0xffL
        // keeps a byte of 0x80 or above from turning negative. For example, bytes 10 00 00 01 give
        // 0x01000010 = 16777232.
        return (b[from] & 0xffL) | (b[from + 1] & 0xffL) << 8 | (b[from + 2] & 0xffL) << 16 | (b[from + 3] & 0xffL) << 24;
    }

    /** Picks the first item of the choice dialog on screen. */
    private static void pickFirst() {
        // Assumes the dialog's content view holds a root whose first child contains the ListView
        // as its own first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).performItemClick(null, 0, 0);
    }

    private static ModelInsulink storedPen() {
        ModelInsulink pen = new ModelInsulink();
        pen.setUid("u1");
        pen.setUuid(PEN_UUID);
        // A pen stored as type 1 for u1 counts as already bound, which changes what the app writes
        // to it on connect.
        pen.setType(1);
        pen.setInsulin("Rapid-acting");
        pen.setBeVersion("1.0.1");
        InsulinkDao.getInstance(RuntimeEnvironment.getApplication()).insertModelInsulink("u1", pen);
        return pen;
    }

    @Test
    public void connectScreenWithBluetoothOffAsksToOpenIt() {
        // With Bluetooth off, the connect screen shows the open-Bluetooth panel instead of the
        // search, and its button leads to the system Bluetooth settings.
        shadowOf(adapter).setEnabled(false);
        ConnectInsulinkActivity screen = Robolectric.buildActivity(ConnectInsulinkActivity.class,
                new Intent(app, ConnectInsulinkActivity.class).putExtra("from", "add_device")).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.blue_booth_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.search_layout).getVisibility());
        screen.findViewById(R.id.open_bluetooth).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aPenFoundByTheScanIsConnectedBoundAndStoredForTheActiveUser() throws Exception {
        ConnectInsulinkActivity screen = Robolectric.buildActivity(ConnectInsulinkActivity.class,
                new Intent(app, ConnectInsulinkActivity.class).putExtra("from", "add_device")).setup().get();
        BluetoothGatt gatt = scanFinds("insulinK");
        BluetoothGattService pen = penService("1.0.3");
        connect(gatt, pen);

        // D003 receives the current time as four little-endian seconds, read back with seconds().
        // For a pen not yet bound, a fifth byte of 1 follows.
        byte[] time = pen.getCharacteristic(D003).getValue();
        assertEquals("a pen not yet bound is asked for its history", 1, time[4]);
        assertTrue(Math.abs(seconds(time, 0) - System.currentTimeMillis() / 1000) < 5);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bind_success_layout).getVisibility());
        assertEquals(screen.getString(R.string.device_connected),
                ((TextView) screen.findViewById(R.id.state)).getText().toString());

        screen.findViewById(R.id.set_otherInfo).performClick();
        Intent setup = shadowOf(screen).getNextStartedActivity();
        assertEquals(InsulinkPlanActivity.class.getName(), setup.getComponent().getClassName());
        // The plan screen receives the bound pen as a parcelable; it is not yet in storage.
        ModelInsulink bound = setup.getParcelableExtra("insulink");
        assertEquals("u1", bound.getUid());
        assertEquals(PEN_UUID, bound.getUuid());
        assertEquals("1.0.3", bound.getBeVersion());

        InsulinkPlanActivity plan = Robolectric.buildActivity(InsulinkPlanActivity.class, setup).setup().get();
        // The plan screen opens with a dialog, and type_one is chosen in it before the insulin and
        // the first row's point are picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.type_one).performClick();
        plan.findViewById(R.id.select_insulin).performClick();
        pickFirst();
        ListView rowList = (ListView) plan.findViewById(R.id.list_container);
        View row = rowList.getAdapter().getView(0, null, rowList);
        ((IconWithTextbg) row.findViewById(R.id.left_layout)).getTextView().performClick();
        pickFirst();
        IconWithTextbg dose = (IconWithTextbg) row.findViewById(R.id.right_layout);
        dose.getmEdit().requestFocus();
        dose.getmEdit().setText("8");
        plan.findViewById(R.id.confirmButton).performClick();
        // The pen is only stored once the plan is confirmed.
        assertNotNull("the bound pen is stored when its setup is confirmed",
                InsulinkDao.getInstance(app).queryModelInsulinkByUUid("u1", PEN_UUID, true));
    }

    @Test
    public void syncWritesTheTimeReadsTheVersionAndStoresEachDoseRecord() throws Exception {
        storedPen();
        Robolectric.buildActivity(ConnectInsulinkActivity.class,
                new Intent(app, ConnectInsulinkActivity.class).putExtra("from", "record")).setup();
        BluetoothGatt gatt = scanFinds("insulinK");
        BluetoothGattService pen = penService("1.0.3");
        connect(gatt, pen);

        byte[] time = pen.getCharacteristic(D003).getValue();
        // A pen that is already bound gets only the four time bytes.
        assertEquals("a bound pen gets the time alone", 4, time.length);
        Intent connected = null;
        // Keeps the last broadcast with action 69. Its data bundle carries the pen with the
        // version read from the VERSION characteristic.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getIntExtra("ui_action", 0) == 69) {
                connected = sent;
            }
        }
        ModelInsulink read = connected.getBundleExtra("ui_data").getParcelable("insulink");
        assertEquals("1.0.3", read.getBeVersion());

        BluetoothGattCharacteristic seq = pen.getCharacteristic(D001);
        long at = System.currentTimeMillis() / 1000 - 3600;
        // A record is one index byte, then the time in seconds as four little-endian bytes, then
        // the dose. Record 7 carries 4 and record 8 carries 6, and each index is written back as
        // an acknowledgement.
        notify(gatt, seq, (byte) 7, (byte) at, (byte) (at >> 8), (byte) (at >> 16), (byte) (at >> 24), (byte) 4);
        assertArrayEquals("the record's index is acknowledged", new byte[]{7}, shadowOf(gatt).getLatestWrittenBytes());
        notify(gatt, seq, (byte) 8, (byte) at, (byte) (at >> 8), (byte) (at >> 16), (byte) (at >> 24), (byte) 6);
        assertArrayEquals(new byte[]{8}, shadowOf(gatt).getLatestWrittenBytes());
        // A single zero byte marks the end of the records. After it, the link is expected to close
        // and the pen's last update time to be stored.
        notify(gatt, seq, (byte) 0);

        ArrayList<ModelInsulinkPlan> doses = InsulinkPlanDao.getInstance(app).queryInsulinkData("u1", PEN_UUID, false);
        assertEquals(2, doses.size());
        float sum = 0;
        for (ModelInsulinkPlan dose : doses) {
            // Pen times are seconds and stored times are milliseconds, so at * 1000 is compared.
            // The doses add up to 4 + 6 = 10.
            assertEquals(at * 1000, dose.getTime());
            sum += dose.getDoseDose();
        }
        assertEquals(10f, sum, 0.01f);
        ModelInsulink synced = InsulinkDao.getInstance(app).queryModelInsulinkByUUid("u1", PEN_UUID, false);
        assertTrue(Math.abs(synced.getLastUpdateTime() - System.currentTimeMillis() / 1000) < 5);
        assertTrue("the end of the records drops the link", shadowOf(gatt).isClosed());
    }

    @Test
    public void leavingTheAppAndComingBackBeforeTheScanStartsLeavesNoScanRunningOnceThePenLoopStops() throws Exception {
        // Threads that exist before the test are excluded, so only timers started during this test
        // are checked afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(ConnectInsulinkActivity.class,
                new Intent(app, ConnectInsulinkActivity.class).putExtra("from", "record")).setup();
        service = Robolectric.buildService(BLETestService.class).create();
        // The background and foreground broadcasts are sent before the scan has started. The loop
        // then waits until a scan callback is registered, or 5 s pass, before the service is
        // stopped.
        app.sendBroadcast(new Intent(GattUtils.ACTION_ENTER_BACKGROUND));
        idle(10);
        app.sendBroadcast(new Intent(GattUtils.ACTION_BECOME_ACTIVE));
        idle(1500);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(adapter).getLeScanCallbacks().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        service.destroy();
        service = null;

        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                // Any "Timer-" thread that appeared during the test is given up to 2 s to end
                // after the service is destroyed.
                t.join(2000);
                assertFalse("a scan timer is still running", t.isAlive());
            }
        }
    }

    @Test
    public void thePenLoopStoppedWhileConnectingConnectsThePenWhenStartedAgain() throws Exception {
        storedPen();
        Robolectric.buildActivity(ConnectInsulinkActivity.class,
                new Intent(app, ConnectInsulinkActivity.class).putExtra("from", "record")).setup();
        BluetoothGatt first = scanFinds("insulinK");
        // The first service is destroyed while its link is still connecting. scanFinds then starts
        // a fresh service, which must open a new link instead of reusing the old one.
        service.destroy();

        assertTrue("a new link is opened", scanFinds("insulinK") != first);
    }

    @Test
    public void recoveryCountsDownAndStartsWhenBluetoothIsOn() {
        InsulinkRecoveryActivity screen = Robolectric.buildActivity(InsulinkRecoveryActivity.class).setup().get();
        screen.findViewById(R.id.btn_recovery).performClick();
        // After 3000 ms the countdown reads 57, so it started from 60 and drops one per second.
        // The OTA flag is set, and after another 60000 ms the screen shows the time-out state and
        // a dialog.
        idle(3000);

        assertTrue(BLETestService.OTA_NEW_VERSION);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_recovering).getVisibility());
        assertEquals(screen.getString(R.string.second, 57),
                ((TextView) screen.findViewById(R.id.progress_text)).getText().toString());
        idle(60000);
        assertEquals(screen.getString(R.string.search_time_out),
                ((TextView) screen.findViewById(R.id.state)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The pen shows up in bootloader mode; returns the intent of the update screen that this opens. The
     * packets that the pen receives from then on are added to packets, in hex.
     */
    private Intent bootloaderFound(final List<String> packets) throws Exception {
        // A device named "insulinKBL" stands for the pen in bootloader mode. Its service offers
        // one writable characteristic for the packets.
        BluetoothGatt gatt = scanFinds("insulinKBL");
        BluetoothGattService bootloader = new BluetoothGattService(BOOTLOADER, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        bootloader.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(
                "00060001-f8ce-11e4-abf4-0002a5d5c51b"), BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        connect(gatt, bootloader);
        final BluetoothGattCallback link = shadowOf(gatt).getGattCallback();
        // The link's callback is replaced after connecting. The new one records each written value
        // as hex and then passes the call to the original callback, so the app's write sequence
        // goes on as before.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                StringBuilder hex = new StringBuilder();
                for (byte b : c.getValue()) {
                    // Formatter turns a negative byte into its unsigned value, so 0xFF prints as
                    // "FF" and every byte gives exactly two digits.
                    hex.append(String.format("%02X", b));
                }
                packets.add(hex.toString());
                link.onCharacteristicWrite(g, c, status);
            }
        });
        // Finding the bootloader is what starts UpdateInsulinkActivity; its intent is taken from
        // the application's queue.
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateInsulinkActivity.class.getName(), update.getComponent().getClassName());
        return update;
    }

    private static String runUpdate(Intent update) {
        UpdateInsulinkActivity screen = Robolectric.buildActivity(UpdateInsulinkActivity.class, update).setup().get();
        // Runs 100 ms of main-looper time so that the update can run before its state text is
        // read.
        idle(100);
        return ((TextView) screen.findViewById(R.id.state)).getText().toString();
    }

    /** The firmware file went to the pen as bootloader packets and the upgrade was reported. */
    private void assertUpgraded(String state, List<String> packets) {
        // Every packet must match in order, the screen must show success, and an
        // ACTION_UPGRADE_SUCCESS broadcast must have been sent. The OTA flag must be cleared
        // afterwards.
        assertEquals(FIRMWARE_PACKETS, packets);
        assertEquals(app.getString(R.string.update_success), state);
        boolean reported = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            reported |= GattUtils.ACTION_UPGRADE_SUCCESS.equals(sent.getAction());
        }
        assertTrue(reported);
        assertFalse(BLETestService.OTA_NEW_VERSION);
    }

    private static void startRecovery() {
        InsulinkRecoveryActivity recovery = Robolectric.buildActivity(InsulinkRecoveryActivity.class).setup().get();
        recovery.findViewById(R.id.btn_recovery).performClick();
    }

    @Test
    public void recoveryProgramsTheFirmwareThroughTheBootloader() throws Exception {
        storedPen();
        // Starting recovery for a stored pen leads to the bootloader scan that bootloaderFound
        // answers.
        startRecovery();
        List<String> packets = new ArrayList<>();
        assertUpgraded(runUpdate(bootloaderFound(packets)), packets);
    }

    @Test
    public void theFirmwareRowOfThePenUpgradesItThroughTheBootloader() throws Exception {
        storedPen();
        InsulinkVersion newest = new InsulinkVersion();
        newest.setNewVersion("1.2.0");
        newest.setMin_ver("1.0.0");
        // The pen is at 1.0.1 against the minimum of 1.0.0 and the newest version of 1.2.0, so the
        // firmware row offers an upgrade.
        InsulinkVersionManager.getInstance(app).insertInsulinkVersion(newest);
        InsulinkDetailActivity detail = Robolectric.buildActivity(InsulinkDetailActivity.class,
                new Intent(app, InsulinkDetailActivity.class).putExtra("uuid", PEN_UUID)).setup().get();
        detail.findViewById(R.id.insulink_version).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the dialog's negative button starts the connect screen, which is built from
        // that intent so that its scan finds the bootloader.
        idle(10);
        Robolectric.buildActivity(ConnectInsulinkActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        List<String> packets = new ArrayList<>();
        assertUpgraded(runUpdate(bootloaderFound(packets)), packets);
    }

    @Test
    public void aFirmwareRowWhoseChecksumDoesNotMatchStopsTheUpdate() throws Exception {
        storedPen();
        startRecovery();
        List<String> packets = new ArrayList<>();
        Intent update = bootloaderFound(packets);
        // The file at this path is rewritten after the bootloader is found but before the update
        // screen is set up, so the screen reads the altered copy.
        Path firmware = new File(Environment.getExternalStorageDirectory(), "CySmart/" + BleUtils.ASSETS_CYACD).toPath();
        Files.write(firmware, new String(Files.readAllBytes(firmware), US_ASCII).replace("0F9B", "0F9C").getBytes(US_ASCII));

        assertEquals(app.getString(R.string.update_failed), runUpdate(update));
        // Only the enter packet and the first row were sent. Nothing after the row whose checksum
        // fails goes to the pen.
        assertEquals("enter the bootloader, the first row, then nothing", FIRMWARE_PACKETS.subList(0, 2), packets);
    }
}
