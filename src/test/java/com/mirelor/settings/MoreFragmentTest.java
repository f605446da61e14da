/*
 * Tests the settings tab, MoreFragment, inside MainActivity against a local stub server.
 * startServer runs before every test. openMoreTab then seeds user u1 with gold, a head photo and a
 * service phone number, sets the app's active user, builds MainActivity and switches to the
 * fragment's tab. Tests click rows and check the views, AppPreferences, CachePreferences, the
 * server store, started intents, toasts, scheduled alarms and the message client. Results that
 * come from the server arrive asynchronously and are polled with LocalServer.waitFor.
 */
package com.mirelor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.config.CachePreferences;
import com.mirelor.common.messager.ConnectState;
import com.mirelor.common.messager.MessageClient;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.message.main.MessageConversationActivity;
import com.mirelor.reminder.alarm.AlarmCode;
import com.mirelor.reminder.alarm.AlarmScheduler;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.db.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    private StubServer server;
    private AppContext app;
    /**
     * Set only by openMoreTab, so a test reads it only after calling that helper.
     */
    private MainActivity activity;

    /**
     * Runs before each test, giving every test its own server and a handle to the application.
     */
    @Before
    public void startServer() {
        server = LocalServer.start();
        app = (AppContext) RuntimeEnvironment.getApplication();
    }

    /** Ann (u1, 12 gold, a head photo) on the server, and the app on the more tab as user. */
    private View openMoreTab(User user) {
        JsonObject ann = new JsonObject();
        ann.addProperty("sn", "u1");
        ann.addProperty("token", "token");
        ann.addProperty("gold", 12);
        server.store().add("users", ann);
        // The heads map is keyed by sn and holds the head photo; the info map's phone entry is the
        // number the phone row shows.
        server.store().map("heads").addProperty("u1", PNG);
        server.store().map("info").addProperty("phone", "400-800-1234");
        // Passing null, as the temporary-user test does, is expected to show the not-logged-in
        // card.
        app.setActiveUser(user);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getmTabHost().setCurrentTab(MoreFragment.MAIN_FRAGMENT_INDEX);
        // Idling runs the tab switch's pending fragment work, so the fragment and its view exist
        // when looked up below.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_TAG_USER).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aLoggedInUserSeesTheCardWithNamePhotoAndGold() {
        final View root = openMoreTab(new User("u1", "Ann", "token", false));
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_user_show_card_layout).getVisibility());
        assertEquals("Ann", text(root, R.id.user_card_name));
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_me_exit_account).getVisibility());
        // Gold and the head photo are fetched from the server after the view is shown, so both are
        // polled.
        LocalServer.waitFor(() -> text(root, R.id.user_gold).equals("Gold: 12"));
        LocalServer.waitFor(() -> ((android.widget.ImageView) root.findViewById(R.id.user_card_imageview_head_photo)).getDrawable() != null);
    }

    @Test
    public void aReportPictureCutOffMidwayIsNotTakenForACachedOne() throws IOException {
        openMoreTab(new User("u1", "Ann", "token", false));
        MoreFragment fragment = (MoreFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_TAG_USER);
        // Port 0 lets the system choose a free port. Each connection gets a chunked response that
        // announces a 0x400-byte chunk, sends only three bytes and closes, so every download ends
        // early.
        final ServerSocket cutter = new ServerSocket(0);
        Thread serve = new Thread(() -> {
            while (true) {
                try (Socket socket = cutter.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads and discards request headers up to the blank line that ends them, so
                    // the response is sent only after the full request.
                    while (!request.readLine().isEmpty()) {
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nPNG".getBytes());
                } catch (IOException e) {
                    // Once cutter is closed, accept throws, and returning here ends the serving
                    // thread.
                    return;
                }
            }
        });
        // As a daemon thread it cannot keep the test JVM running.
        serve.setDaemon(true);
        serve.start();
        String url = "http://127.0.0.1:" + cutter.getLocalPort() + "/report.png";
        String dir = new File(app.getCacheDir(), "reports").getPath();
        assertNull(fragment.getImageURI(url, dir));
        // The second call checks that the first failed download left nothing in the directory that
        // would now be returned as a cached picture.
        assertNull(fragment.getImageURI(url, dir));
        cutter.close();
    }

    @Test
    public void aTemporaryUserSeesTheNotLoggedInCardAndNoExitButton() {
        View root = openMoreTab(null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.not_login_user_show_card_layout).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.login_user_show_card_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.user_me_exit_account).getVisibility());
    }

    @Test
    public void choosingMgStoresAndUploadsTheUnit() {
        final View root = openMoreTab(new User("u1", "Ann", "token", false));
        root.findViewById(R.id.settings_glucose_unit).performClick();
        // The center button of the unit dialog picks mg; the choice is stored in AppPreferences
        // and uploaded, and the server user record is expected to hold "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_center_button).performClick();
        LocalServer.waitFor(() -> AppPreferences.getInstance(app).getGlucoseUnit() == GlucoseUnit.MG);
        assertEquals("mg/dL", text(root.findViewById(R.id.settings_glucose_unit), R.id.iwt_right_text));
        assertEquals("1", server.store().find("users", "sn", "u1").get("unit").getAsString());
    }

    @Test
    public void clearingTheCacheEmptiesItAndSaysSo() throws IOException {
        View root = openMoreTab(new User("u1", "Ann", "token", false));
        // A nested directory with a file, plus a file at the top level, checks that clearing
        // removes both levels.
        File nested = new File(app.getCacheDir(), "img");
        nested.mkdirs();
        new FileOutputStream(new File(nested, "a.png")).close();
        new FileOutputStream(new File(app.getCacheDir(), "b.tmp")).close();
        // Resetting first means the wait below sees only a toast from this clear.
        ShadowToast.reset();
        root.findViewById(R.id.settings_clear_cache).performClick();
        LocalServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.settings_clear_cache_done), ShadowToast.getTextOfLatestToast());
        String[] left = app.getCacheDir().list();
        // list returns null if the cache directory itself is gone, so either result counts as
        // emptied.
        assertTrue(left == null || left.length == 0);
    }

    @Test
    public void theServicePhoneDialogDialsTheShownNumber() {
        final View root = openMoreTab(new User("u1", "Ann", "token", false));
        LocalServer.waitFor(() -> text(root, R.id.setting_phone).equals("400-800-1234"));
        root.findViewById(R.id.setting_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-800-1234", text(dialog.getWindow().getDecorView(), R.id.two_button_dialog_cotent_id));
        // The right button of the phone dialog must start an ACTION_DIAL intent whose tel: URI
        // uses the number shown, and close the dialog.
        dialog.findViewById(R.id.two_button_dialog_right_button_id).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitSwitchesToTheTemporaryUserAndCancelsTheAlarm() {
        // A reading from one hour ago is stored for u1, so the data tab has a value that logging
        // out must clear.
        ModelData reading = new ModelData();
        reading.setUid("u1");
        reading.setValue(6.4f);
        reading.setDataTime(System.currentTimeMillis() - 3600000);
        DataDbHelper.getInstance(app).insertData(reading, true);
        View root = openMoreTab(new User("u1", "Ann", "token", false));
        // An alarm one hour ahead under the monitor alarm code; exiting the account must cancel
        // it, leaving no scheduled alarm.
        new AlarmScheduler(app).setAlarm(System.currentTimeMillis() + 3600000, AlarmCode.MONITOR_ALARM_CODE.getId());
        root.findViewById(R.id.user_me_exit_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getActiveUser().isTemp());
        assertEquals(View.VISIBLE, root.findViewById(R.id.not_login_user_show_card_layout).getVisibility());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // After exit, tab 0 must show the not-logged-in text in the common bar's third child and
        // an empty data value.
        activity.getmTabHost().setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.general_not_login), ((TextView) ((ViewGroup) activity.getCommonBarView()).getChildAt(2)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.data_value)).getText().toString());
    }

    @Test
    public void switchingAutoLinkOffStoresNever() {
        View root = openMoreTab(new User("u1", "Ann", "token", false));
        // One click turns automatic linking off, which is stored as "never" set to true in
        // CachePreferences.
        root.findViewById(R.id.settings_auto_link).performClick();
        assertTrue(CachePreferences.newInstance(app).getBooleanValue("never"));
    }

    @Test
    public void theOpinionRowConnectsThenOpensCustomerService() {
        View root = openMoreTab(new User("u1", "Ann", "token", false));
        MessageClient client = MessageClient.getClient(app);
        // Disconnecting first makes the first click take the not-connected path, which shows a
        // toast and starts connecting. The second click, once connected, opens
        // MessageConversationActivity with the feed_back string as its name.
        client.disconnect();
        root.findViewById(R.id.settings_opinion).performClick();
        assertEquals(app.getString(R.string.conneting_kefu), ShadowToast.getTextOfLatestToast());
        LocalServer.waitFor(() -> client.getConnectState() == ConnectState.CONNECTED);
        root.findViewById(R.id.settings_opinion).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(app.getString(R.string.feed_back), chat.getStringExtra("name"));
    }
}
