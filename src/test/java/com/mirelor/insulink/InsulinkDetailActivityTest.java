/*
 * Robolectric tests for the pen detail screen and the recovery screen. Each test first stores a
 * pen with ConnectInsulinkListActivityTest.storePen and usually a firmware version record through
 * InsulinkVersionManager, since the detail screen reads both while it is set up. The tests check
 * the labels the screen shows. They check that recovery and upgrade open only for a pen still in
 * storage whose firmware reaches the minimum. They also check that a broadcast sent during
 * recovery leaves a single countdown running.
 */
package com.mirelor.insulink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.dao.InsulinkVersionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InsulinkDetailActivityTest {

    /**
     * Casts to TextView, so an id that names another kind of view throws ClassCastException, and a
     * missing id throws NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredPensInsulinLastSyncAndFirmware() {
        ConnectInsulinkListActivityTest.storePen("u1", "AABBCC", "Rapid-acting");
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        InsulinkVersion newest = new InsulinkVersion();
        newest.setNewVersion("1.2.0");
        newest.setMin_ver("1.0.0");
        // The version record has to exist before the activity is built, because the detail screen
        // reads it during setup.
        InsulinkVersionManager.getInstance(app).insertInsulinkVersion(newest);

        Intent intent = new Intent(app, InsulinkDetailActivity.class).putExtra("uuid", "AABBCC");
        InsulinkDetailActivity activity = Robolectric.buildActivity(InsulinkDetailActivity.class, intent).setup().get();

        assertEquals("Rapid-acting", text(activity.getWindow().getDecorView(), R.id.insulin_name));
        // The expected sync time and the "Bound 3 days ago" text are those the pen from storePen
        // is expected to carry.
        assertEquals(DateFormatUtils.formatDate(1700000000000L, "yyyy.MM.dd HH:mm"),
                text(activity.getWindow().getDecorView(), R.id.insulink_time));
        assertEquals("AABBCC", text(activity.getWindow().getDecorView(), R.id.insulink_sn));
        View version = activity.findViewById(R.id.insulink_version);
        // The firmware label sits inside the compound view insulink_version, so it is looked up
        // within that view rather than the whole window.
        assertEquals("Firmware 1.0.0", text(version, R.id.iwt_left_text));
        assertEquals("Bound 3 days ago", text(activity.getWindow().getDecorView(), R.id.join_time));
    }

    /**
     * Stores the version record before building the activity for the same reason as the test
     * above, and returns the activity after create, start and resume.
     */
    private static InsulinkDetailActivity open(String uuid, String newest, String min) {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        InsulinkVersion version = new InsulinkVersion();
        version.setNewVersion(newest);
        version.setMin_ver(min);
        InsulinkVersionManager.getInstance(app).insertInsulinkVersion(version);
        Intent intent = new Intent(app, InsulinkDetailActivity.class).putExtra("uuid", uuid);
        return Robolectric.buildActivity(InsulinkDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aTwoDigitMinorFirmwareIsAboveTheMinimumForRecoveryAndUpgrade() {
        ModelInsulink pen = ConnectInsulinkListActivityTest.storePen("u1", "AABBCC", "Rapid-acting");
        pen.setBeVersion("1.10.0");
        // Setting the version on the bean changes nothing the screen sees until the record is
        // written back through the DAO.
        InsulinkDao.getInstance(RuntimeEnvironment.getApplication()).updateModelInsulink(pen);
        // Compared as text, "1.10.0" sorts below "1.9.0". Compared part by part, its minor 10 is
        // above 9, so the pen passes the minimum and 1.11.0 is still newer, which lets both
        // recovery and the upgrade dialog open.
        InsulinkDetailActivity activity = open("AABBCC", "1.11.0", "1.9.0");

        activity.findViewById(R.id.insulink_recovery).performClick();
        assertEquals(InsulinkRecoveryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.insulink_version).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPenNoLongerStoredOpensNeitherRecoveryNorUpgrade() {
        ConnectInsulinkListActivityTest.storePen("u1", "AABBCC", "Rapid-acting");
        // The stored pen is AABBCC, but the screen is opened for DDEEFF. The minimum of 0.0.1
        // rules out the version as the reason nothing opens.
        InsulinkDetailActivity activity = open("DDEEFF", "1.2.0", "0.0.1");

        activity.findViewById(R.id.insulink_recovery).performClick();
        activity.findViewById(R.id.insulink_version).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBluetoothChangeDuringRecoveryKeepsOneCountdown() {
        // Bluetooth is switched on so that the recovery screen goes ahead with its countdown once
        // the button is tapped.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<InsulinkRecoveryActivity> screen = Robolectric.buildActivity(InsulinkRecoveryActivity.class).setup();
        InsulinkRecoveryActivity recovery = screen.get();
        recovery.findViewById(R.id.btn_recovery).performClick();
        // Runs the main-looper work posted by the click before the broadcast, so the countdown is
        // already running when action 71 arrives.
        shadowOf(Looper.getMainLooper()).idle();
        UIBroadcastReceiver.sendBroadcast(recovery, 71, null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 58 is the value that a single countdown shows at this point. A second timer started by
        // the broadcast would have taken the count lower.
        assertEquals(recovery.getString(R.string.second, 58), text(recovery.getWindow().getDecorView(), R.id.progress_text));
        // Destroying the screen stops its countdown, so nothing keeps ticking after the test.
        screen.destroy();
    }
}
