/*
 * Exercises RecordFragment, the main screen's record tab, against a local stub server and the app
 * database. setUp starts the server, registers Ann on it and makes her the active user. Helpers
 * insert readings, build MainActivity through a kept controller, and read texts and title bar
 * children. The tests cover the latest reading and its suggestion, adding and reopening a reading
 * with picked items, the two-hour reminder clock, the pen panel and its broadcasts, viewing
 * another user, and rebuilding the tab for a new screen.
 */
package com.mirelor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.main.DataOperationActivity;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.dao.InsulinkPlanDao;
import com.mirelor.insulink.dao.InsulinkVersionManager;
import com.mirelor.insulink1.InsulinkDataActivity;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.study.act.TabHostActivity;
import com.mirelor.study.act.TabHostActivityTest;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.db.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {
    private static final String SN = "u-ann";
    /**
     * One hour in milliseconds, used to place readings in the past and to bound the two-hour
     * reminder.
     */
    private static final long HOUR = 3600000L;

    private AppContext app;
    private StubServer server;
    /**
     * Set by start and read by tearDown. A test that starts twice replaces it, so only the last
     * screen is destroyed there, and the first must be closed by the test itself.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // The StubServer is kept so tests can seed its users, targets and insulinks lists.
        server = LocalServer.start();
        app = (AppContext) RuntimeEnvironment.getApplication();
        addServerUser(SN, "tok-ann");
        app.setActiveUser(new User(SN, "Ann", "tok-ann", false));
    }

    /**
     * The screen leaves the app's activity stack, and the pen stores forget this test's context:
     * both outlive a test.
     */
    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Pause, stop and destroy run in lifecycle order, from the resumed state that setup
            // left.
            controller.pause().stop().destroy();
        }
        for (Class<?> store : new Class<?>[]{InsulinkDao.class, InsulinkVersionManager.class, InsulinkPlanDao.class}) {
            // Each pen store keeps its instance in a static sSingleton field. Setting it to null
            // by reflection drops the instance built during this test.
            Field singleton = store.getDeclaredField("sSingleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
    }

    private void addServerUser(String sn, String token) {
        JsonObject user = new JsonObject();
        user.addProperty("sn", sn);
        user.addProperty("token", token);
        // Users go into the server store's users list with the sn and token the app uses, so any
        // extra user a test views must be registered here too.
        server.store().list("users").add(user);
    }

    /**
     * Readings go straight into the local database. A positive insulin adds one Insulin drug entry
     * with that count, and zero or less adds none. For example, passing 6 yields a reading whose
     * dose the pen panel shows as 6.0U.
     */
    private ModelData reading(String uid, float value, TimePoint point, long time, float insulin) {
        ModelData data = new ModelData();
        data.setUid(uid);
        data.setValue(value);
        data.setTimePoint(point);
        data.setDataTime(time);
        if (insulin > 0) {
            ModelDrug drug = new ModelDrug();
            drug.setDrugType(DrugType.Insulin);
            drug.setCount(insulin);
            data.getDrugList().add(drug);
        }
        DataDbHelper.getInstance(app).insertData(data, true);
        return data;
    }

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling after setup runs posted work, so the tabs and their first load are in place
        // before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private RecordFragment record(MainActivity activity) {
        // The record tab is found under MainActivity.MAIN_TAG_GENERAL. The cast fails if another
        // fragment sits under that tag.
        return (RecordFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_TAG_GENERAL);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title bar's title and right icon, in CommonBarView's order of children. */
    private static TextView barChild(MainActivity activity, int index) {
        // The tests use child 2 as the title and child 4 as the clock, so reordering the bar's
        // children shifts both.
        return (TextView) ((ViewGroup) activity.getCommonBarView()).getChildAt(index);
    }

    @Test
    public void showsTheLatestReadingWithTheServersSuggestionAndTheCachedOneOffline() {
        // The reading one hour old is newer than the one twenty hours old, so 8.2 before breakfast
        // is expected as the latest.
        reading(SN, 5.0f, TimePoint.Time_Supper_After, System.currentTimeMillis() - 20 * HOUR, 0);
        reading(SN, 8.2f, TimePoint.Time_Breakfast_Before, System.currentTimeMillis() - HOUR, 0);
        final MainActivity activity = start(null);

        // The suggestion arrives from the server asynchronously, so the test waits for its Read
        // more text before checking any values.
        LocalServer.waitFor(() -> text(activity, R.id.tv_suggest).contains("Read more"));
        assertEquals("8.2", text(activity, R.id.data_value));
        assertTrue(text(activity, R.id.fragment_record_test_time).endsWith("Before breakfast"));
        String suggestion = text(activity, R.id.tv_suggest);
        // 8.2 lies above the upper bound 7.0 of the 4.4~7.0 target named in the expected text.
        assertTrue(suggestion, suggestion.startsWith("Your reading of 8.2 is above the target 4.4~7.0."));

        // With no active network, callCheckState with 0 must leave the previous suggestion in
        // place instead of clearing or replacing it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecordFragment.callCheckState(record(activity), 0);
        assertEquals(suggestion, text(activity, R.id.tv_suggest));
    }

    /** Opens the pickers from the reading, picks two foods and a drug, and leaves by done or by back. */
    private static void pickItems(DataOperationActivity operation, boolean done) {
        // The items field starts the picker for a result. Its intent is replayed into a
        // TabHostActivity built here, and whatever that picker sets as its result is fed back
        // through receiveResult.
        operation.findViewById(R.id.data_op_items).performClick();
        Intent open = shadowOf(operation).getNextStartedActivityForResult().intent;
        TabHostActivity picker = Robolectric.buildActivity(TabHostActivity.class, open).setup().get();
        ListView foods = TabHostActivityTest.showTab(picker, 0);
        // Rows 0 and 1 of the first tab and row 0 of the third are picked. The reopened reading
        // later lists them as Apple, Bread, Gliclazide.
        foods.performItemClick(null, 0, 0);
        foods.performItemClick(null, 1, 1);
        TabHostActivityTest.showTab(picker, 2).performItemClick(null, 0, 0);
        if (done) picker.findViewById(R.id.storage_done).performClick(); else picker.onBackPressed();
        shadowOf(operation).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aReadingAddedFromTheAddButtonShowsOnTheTabAndReopensWithItsPickedFoodsAndDrugs() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.tv_add_data).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DataOperationActivity.class.getName(), add.intent.getComponent().getClassName());

        DataOperationActivity operation = Robolectric.buildActivity(DataOperationActivity.class, add.intent).setup().get();
        ((EditText) operation.findViewById(R.id.data_op_value)).setText("6.4");
        ((Spinner) operation.findViewById(R.id.data_op_point)).setSelection(TimePoint.Time_Lunch_Before.ordinal());
        // The same three items are picked twice, first leaving by back and then by done, and the
        // reopened reading must still list each of them once.
        pickItems(operation, false);
        pickItems(operation, true);
        operation.findViewById(R.id.data_op_save).performClick();
        // The main screen is paused before the result arrives and resumed after it, the order
        // Android uses when a started activity returns.
        controller.pause();
        shadowOf(activity).receiveResult(add.intent, shadowOf(operation).getResultCode(), shadowOf(operation).getResultIntent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // The saved reading becomes the tab's latest value.
        assertEquals("6.4", text(activity, R.id.data_value));

        // With a pen bound, the record tab's panel opens the reading for editing.
        ModelInsulink pen = new ModelInsulink();
        pen.setUid(SN);
        pen.setUuid("pen-1");
        InsulinkDao.getInstance(app).insertModelInsulink(SN, pen);
        // The pen is stored first, then broadcast 68 is sent and the screen is paused and resumed,
        // after which insulink_data_pre must be present and clickable.
        UIBroadcastReceiver.sendBroadcast(app, 68, null);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.insulink_data_pre).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        DataOperationActivity reopened = Robolectric.buildActivity(DataOperationActivity.class, edit).setup().get();
        // The editor is built from the intent the panel started, and its items field joins the
        // saved foods and drug with a comma and a space.
        assertEquals("Apple, Bread, Gliclazide", text(reopened, R.id.data_op_items));
    }

    @Test
    public void theClockStartsATwoHourCountdownAndStoppingItCancelsTheAlarm() throws Exception {
        final MainActivity activity = start(null);
        final TextView clock = barChild(activity, 4);
        long before = System.currentTimeMillis();
        clock.performClick();

        long at = AppPreferences.getInstance(app).getReminderTime(SN, "reminder_period_time");
        // The stored time must be two hours after an instant between before and the end of the
        // click. Clicking at t gives a value in t+2h up to now+2h.
        assertTrue(at >= before + 2 * HOUR && at <= System.currentTimeMillis() + 2 * HOUR);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The time stored in preferences is the one handed to AlarmManager.
        assertEquals(at, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        // The countdown text updates asynchronously. Only the hh:mm:ss form with an hour of 01 or
        // 02 is taken as running.
        LocalServer.waitFor(() -> clock.getText().toString().matches("0[12]:[0-5]\\d:[0-5]\\d"));
        assertTrue(clock.isSelected());

        Thread.sleep(1100); // taps within a second of the last one are ignored
        clock.performClick();
        // The second tap opens a confirmation dialog, and its negative button, labelled cancel, is
        // the one that stops the reminder.
        AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Keep the monitoring reminder running?", shadowOf(stop).getMessage().toString());
        assertEquals(activity.getString(R.string.cancel), stop.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        stop.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Stopping clears the alarm, restores the clock icon string and stores 0 as the reminder
        // time.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(activity.getString(R.string.icon_string_clock), clock.getText().toString());
        assertEquals(0L, AppPreferences.getInstance(app).getReminderTime(SN, "reminder_period_time"));
    }

    @Test
    public void thePenPanelShowsDosesConnectionStateAndOffersANewerFirmware() {
        ModelInsulink pen = new ModelInsulink();
        pen.setUid(SN);
        pen.setUuid("pen-1");
        pen.setInsulin("Rapid");
        InsulinkDao.getInstance(app).insertModelInsulink(SN, pen);
        // The pen is stored before the screen is built, so the tab opens with the pen panel. The
        // reading's 6-unit dose appears as 6.0U beside its time point.
        reading(SN, 6.1f, TimePoint.Time_Lunch_Before, System.currentTimeMillis() - HOUR, 6);
        MainActivity activity = start(null);
        RecordFragment fragment = record(activity);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.insulink_data).getVisibility());
        assertEquals("6.0U", text(activity, R.id.insulink_data_pre_insulin));
        assertEquals("Before lunch", text(activity, R.id.insulink_data_pre_point));

        // After broadcast 74 the search view and the tip popup are both expected to show.
        UIBroadcastReceiver.sendBroadcast(app, 74, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_insulink).getVisibility());
        assertTrue(fragment.insulinTipPopup.isShowing());

        Bundle connected = new Bundle();
        connected.putParcelable("insulink", pen);
        // Broadcast 69 carries the pen under the key insulink, and the popup's connect_success
        // text then reads as connected.
        UIBroadcastReceiver.sendBroadcast(app, 69, connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.device_connected),
                ((TextView) fragment.insulinTipPopup.getContentView().findViewById(R.id.connect_success)).getText().toString());

        InsulinkVersion version = new InsulinkVersion();
        version.setNewVersion("1.10.0");
        version.setMin_ver("1.0.0");
        version.setNote("faster sync");
        InsulinkVersionManager.getInstance(app).insertInsulinkVersion(version);
        // The test expects 1.10.0 to count as newer than the 1.9.0 the pen reports. This holds
        // part by part, since 10 is greater than 9, but not as plain text, where 1.10.0 sorts
        // first.
        app.sendBroadcast(new Intent("android.bluetooth.device.action.ACTION_READ_VERSION_SUCCESS").putExtra("version", "1.9.0"));
        UIBroadcastReceiver.sendBroadcast(app, 73, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The upgrade offer must be the latest dialog, with upgrade on its negative button.
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(upgrade);
        assertTrue(upgrade.isShowing());
        assertEquals(activity.getString(R.string.upgrade), upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void aLoginShowsThePenPanelOnceTheServersPensAreStored() {
        JsonObject pen = new JsonObject();
        pen.addProperty("uid", SN);
        pen.addProperty("uuid", "pen-1");
        pen.addProperty("insulin", "Rapid");
        // The pen is seeded only on the server, so right after start the panel stays GONE. After
        // broadcast 2 the test waits for it to turn VISIBLE, with the normal panel GONE.
        server.store().add("insulinks", pen);
        final MainActivity activity = start(null);
        assertEquals(View.GONE, activity.findViewById(R.id.insulink_data).getVisibility());

        UIBroadcastReceiver.sendBroadcast(app, 2, null);
        LocalServer.waitFor(() -> activity.findViewById(R.id.insulink_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.normal_data).getVisibility());
    }

    @Test
    public void thePensRecordsOpenAgainAfterTheirScreenWasLeftByBack() {
        MainActivity activity = start(null);
        Bundle synced = new Bundle();
        synced.putString("uuid", "pen-1");
        // On each of two rounds, broadcast 70 must start InsulinkDataActivity again, even though
        // the previous one was left by back and destroyed.
        for (int i = 0; i < 2; i++) {
            UIBroadcastReceiver.sendBroadcast(app, 70, synced);
            shadowOf(Looper.getMainLooper()).idle();
            Intent records = shadowOf(activity).getNextStartedActivity();
            assertEquals(new ComponentName(app, InsulinkDataActivity.class), records.getComponent());
            ActivityController<InsulinkDataActivity> screen = Robolectric.buildActivity(InsulinkDataActivity.class, records).setup();
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void viewingAnotherUserSwitchesTheTitleAndTheReadings() {
        String bob = "u-bob";
        addServerUser(bob, "tok-bob");
        JsonObject target = new JsonObject();
        target.addProperty("uid", bob);
        for (String key : new String[]{"beforeLow", "afterLow", "randomLow"}) target.addProperty(key, 4.0);
        // Bob's targets go on the server with lows of 4.0 and highs of 8.0 for before, after and
        // random readings.
        for (String key : new String[]{"beforeHigh", "afterHigh", "randomHigh"}) target.addProperty(key, 8.0);
        server.store().list("targets").add(target);
        // Bob is stored as Ann's friend, so the title can show the family label followed by his
        // name.
        FriendDao.getInstance(app).insertFriend(new ModelFriend(SN, bob, "Bob"));
        reading(SN, 8.2f, TimePoint.Time_Breakfast_Before, System.currentTimeMillis() - HOUR, 0);
        reading(bob, 5.5f, TimePoint.Time_Night, System.currentTimeMillis() - 2 * HOUR, 0);

        // The sn extra makes the screen show Bob. The value shown and getCurrentUserSn follow him
        // rather than the active Ann, so his 5.5 at bedtime appears instead of her newer 8.2.
        final MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("sn", bob));
        final String title = activity.getString(R.string.family) + "Bob";
        LocalServer.waitFor(() -> title.equals(barChild(activity, 2).getText().toString()));

        assertEquals("5.5", text(activity, R.id.data_value));
        assertEquals(bob, app.getCurrentUserSn());
        assertTrue(text(activity, R.id.fragment_record_test_time).endsWith("Bedtime"));
    }

    @Test
    public void seeDataSwitchesToTheDataTab() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.ll_see_data).performClick();
        // The data tab is index 1 of the tab host.
        assertEquals(1, activity.getmTabHost().getCurrentTab());
    }

    @Test
    public void theSharedRecordTabIsBuiltAgainForTheMainScreenThatReplacesAClosedOne() {
        MainActivity closed = start(null);
        closed.getSupportFragmentManager().beginTransaction().add(RecordFragment.newInstance(), "shared").commitNow();
        // The first screen is destroyed after a RecordFragment was added to it under the tag
        // shared.
        controller.pause().stop().destroy();

        MainActivity activity = start(null);
        RecordFragment shared = RecordFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(shared, "shared").commitNow();
        // newInstance is called again for the next screen, and the fragment's view must be built
        // with that live activity as its context, whether or not the same object is returned.
        assertSame(activity, shared.getView().getContext());
    }
}
