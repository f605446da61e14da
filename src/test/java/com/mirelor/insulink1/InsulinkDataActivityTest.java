/*
 * Robolectric tests for the screen that lists one pen's synced dose records and edits, merges and
 * validates them. Records are written straight into InsulinkPlanDao under user u1 and read back
 * after the screen acts. Each test starts LocalServer and sets an active user first. The last test
 * also points the firmware-info URL at a StubServer to check how the screen handles a reply that
 * lacks its values.
 */
package com.mirelor.insulink1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.dao.InsulinkPlanDao;
import com.mirelor.insulink.dao.InsulinkVersionManager;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InsulinkDataActivityTest {

    /**
     * Every record gets the same point, "Before lunch" at 3, so an edit to point and name shows up
     * clearly. Only the uuid, time and dose differ between calls.
     */
    private static void storeDose(String uuid, long time, float dose) {
        ModelInsulinkPlan record = new ModelInsulinkPlan();
        record.setUid("u1");
        record.setUuid(uuid);
        record.setTime(time);
        record.setDoseDose(dose);
        record.setPointName("Before lunch");
        record.setDosePoint(3);
        InsulinkPlanDao.getInstance(RuntimeEnvironment.getApplication()).insertInsulinkData(record, "u1", uuid);
    }

    @Test
    public void listsThePensSyncedDosesAndStoresAnEditedDoseAndPoint() {
        LocalServer.start();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.setActiveUser(new User("u1", "Ann", "token", false));
        // The records are dated an hour back, and the second one a minute before that, so both
        // fall in the past.
        long now = System.currentTimeMillis() - 3600000L;
        storeDose("AABBCC", now, 4f);
        storeDose("AABBCC", now - 60000L, 6f);
        // The record for DDEEFF belongs to another pen and must not appear in the list opened for
        // AABBCC.
        storeDose("DDEEFF", now, 2f);

        Intent intent = new Intent(app, InsulinkDataActivity.class).putExtra("uuid", "AABBCC");
        ActivityController<InsulinkDataActivity> screen = Robolectric.buildActivity(InsulinkDataActivity.class, intent).setup();
        InsulinkDataActivity activity = screen.get();
        ListView list = (ListView) activity.findViewById(R.id.mList);
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        EditText dose = (EditText) row.findViewById(R.id.value);
        // The focus listener is called by hand on both sides of setText. The typed dose is
        // expected to be stored once focus is lost.
        dose.getOnFocusChangeListener().onFocusChange(dose, true);
        dose.setText("7.5");
        dose.getOnFocusChangeListener().onFocusChange(dose, false);
        row.findViewById(R.id.point).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Goes down the point picker dialog the same way as the plan test. Position 3 is expected
        // to give "Bedtime" at point 7.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).performItemClick(null, 3, 3);

        ArrayList<ModelInsulinkPlan> stored = InsulinkPlanDao.getInstance(app).queryInsulinkData("u1", "AABBCC", false);
        assertEquals(2, stored.size());
        // The query order is not relied on, so the edited record is picked out by its time.
        ModelInsulinkPlan edited = stored.get(0).getTime() == now ? stored.get(0) : stored.get(1);
        assertEquals(7.5f, edited.getDoseDose(), 0.001f);
        assertEquals("Bedtime", edited.getPointName());
        assertEquals(7, edited.getDosePoint());
        // Takes the screen through its full teardown so nothing it started outlives the test.
        screen.pause().stop().destroy();
    }

    /**
     * Opens the data screen for pen AABBCC, the uuid that the tests' records use.
     */
    private static InsulinkDataActivity open(AppContext app) {
        return Robolectric.buildActivity(InsulinkDataActivity.class,
                new Intent(app, InsulinkDataActivity.class).putExtra("uuid", "AABBCC")).setup().get();
    }

    /** Taps the first icon on that side of the action bar (action_bar_left_icons or _right_icons). */
    private static void tapBarIcon(InsulinkDataActivity activity, int side) {
        ((ViewGroup) activity.getWindow().getDecorView().findViewById(side)).getChildAt(0).performClick();
        // Runs the work that the tap posts to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectAllAfterPickingARecordByHandMergesEachRecordOnce() {
        LocalServer.start();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.setActiveUser(new User("u1", "Ann", "token", false));
        long now = System.currentTimeMillis() - 3600000L;
        storeDose("AABBCC", now, 4f);
        storeDose("AABBCC", now - 60000L, 6f);
        InsulinkDataActivity activity = open(app);
        ListView list = (ListView) activity.findViewById(R.id.mList);

        // The right icon is tapped before a row can be selected; the select view of the first
        // laid-out row is then tapped by hand.
        tapBarIcon(activity, R.id.action_bar_right_icons);
        list.getChildAt(0).findViewById(R.id.select).performClick();
        tapBarIcon(activity, R.id.action_bar_left_icons);
        // With two records, selecting all after one was already picked must count 2 and not 3. The
        // merge then leaves a single record whose dose is 4 + 6 = 10.
        assertEquals(activity.getString(R.string.delete_cout, "2"),
                ((TextView) activity.findViewById(R.id.delete)).getText().toString());
        activity.findViewById(R.id.merge).performClick();

        ArrayList<ModelInsulinkPlan> stored = InsulinkPlanDao.getInstance(app).queryInsulinkData("u1", "AABBCC", false);
        assertEquals(1, stored.size());
        assertEquals(10f, stored.get(0).getDoseDose(), 0.001f);
    }

    @Test
    public void aDoseTheFieldCannotReadIsResetAndRedrawingTheRowsKeepsOneRangeCheck() {
        LocalServer.start();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.setActiveUser(new User("u1", "Ann", "token", false));
        storeDose("AABBCC", System.currentTimeMillis() - 3600000L, 4f);
        InsulinkDataActivity activity = open(app);
        ListView list = (ListView) activity.findViewById(R.id.mList);
        EditText dose = (EditText) list.getChildAt(0).findViewById(R.id.value);

        // "..5" cannot be read as a number, and the field is expected to put back "0.1".
        dose.setText("..5");
        assertEquals("0.1", dose.getText().toString());
        // The watcher count taken now is the baseline. Tapping the right icon twice redraws the
        // rows, and the same EditText is expected to come back with the same number of watchers
        // and no extra range check.
        int watchers = shadowOf(dose).getWatchers().size();
        tapBarIcon(activity, R.id.action_bar_right_icons);
        tapBarIcon(activity, R.id.action_bar_right_icons);
        assertEquals(dose, list.getChildAt(0).findViewById(R.id.value));
        assertEquals(watchers, shadowOf(dose).getWatchers().size());
    }

    @Test
    public void aFirmwareReplyWithoutItsValuesLeavesTheStoredVersionAsItIs() throws Exception {
        LocalServer.start();
        StubServer firmware = StubServer.start(0, null);
        // A one-element array lets the handler, which runs on the server's thread, report back to
        // the test thread from inside the lambda.
        final boolean[] served = {false};
        firmware.route("/insulink/firmware", (request, store) -> {
            served[0] = true;
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 1);
            return StubServer.Reply.json(reply);
        });
        String url = ApiUrls.INSULINK_UPDATE_INFO;
        // The URL field is static, so it is pointed at the stub here and restored in the finally
        // block. Otherwise later tests would still reach this server.
        ApiUrls.INSULINK_UPDATE_INFO = firmware.url() + "/insulink/firmware";
        try {
            AppContext app = (AppContext) RuntimeEnvironment.getApplication();
            app.setActiveUser(new User("u1", "Ann", "token", false));
            open(app);
            // First waits until the request arrives. It then waits another 500 ms of wall-clock
            // time so that handling of the reply can finish before the version store is checked.
            LocalServer.waitFor(() -> served[0]);
            long end = System.currentTimeMillis() + 500;
            LocalServer.waitFor(() -> System.currentTimeMillis() > end);
            assertNull(InsulinkVersionManager.getInstance(app).queryInsulinkVerByUid());
        } finally {
            ApiUrls.INSULINK_UPDATE_INFO = url;
            firmware.stop();
        }
    }
}
