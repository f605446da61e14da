/*
 * Robolectric tests for MainActivity against a local StubServer that holds user records. The
 * @Before method starts the server, takes the application and closes whatever AppManager still
 * tracks. Helpers log a user in on both sides, open MainActivity from any intent, advance the main
 * looper and pull started activities of one class out of the queue. The tests cover the launch
 * route, exiting with back, push messages, switching third-party accounts, the periodic
 * phone-binding prompt, and UI broadcasts.
 */
package com.mirelor.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.module.BaseModule;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;
import com.mirelor.common.ui.views.MyFragmentTabHost;
import com.mirelor.settings.MoreFragment;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    AppContext app;
    StubServer server;

    /** The screen that route 2241 (bind a phone number) opens in these tests. */
    public static class BindScreen extends Activity {
    }

    @Before
    public void setUp() {
        server = LocalServer.start();
        app = (AppContext) RuntimeEnvironment.getApplication();
        // Runs before every test so that activities and state left by an earlier test do not
        // affect this one.
        AppManager.getAppManager().AppExit(app);
    }

    /** A real user, known to the server by its token. */
    User logIn(String sn, String thirdId) {
        // The server record and the local User share the sn and the token "token-" + sn, so
        // requests made for the active user match the stored record.
        JsonObject json = new JsonObject();
        json.addProperty("sn", sn);
        json.addProperty("token", "token-" + sn);
        server.store().add("users", json);
        User user = new User(sn, "Ann", "token-" + sn, false);
        user.setThirdId(thirdId);
        app.setActiveUser(user);
        return user;
    }

    ActivityController<MainActivity> open(Intent intent) {
        // setClass makes any intent, even an empty one, target MainActivity.
        return Robolectric.buildActivity(MainActivity.class, intent.setClass(app, MainActivity.class)).setup();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity started of the given class, skipping others (such as permission requests). */
    Intent nextStarted(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Walks the view tree depth-first and collects the text of each tab indicator in layout order.
     * Tab indicators are not searched further.
     */
    static void labels(View view, List<String> out) {
        if (view.getId() == R.id.main_tab_indicator_item) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theLauncherOpensTheThreeTabsAndShopOpensTheMoreTab() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent starts FlashActivity with the shop extra. That screen is expected to
        // start MainActivity, which is then built from the intent it sent.
        Robolectric.buildActivity(FlashActivity.class, launch.putExtra(MainActivity.FROM, MainActivity.ACTION_FROM_SHOP)).setup();
        Intent started = nextStarted(MainActivity.class);
        assertNotNull(started);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        MyFragmentTabHost tabs = main.getmTabHost();
        List<String> labels = new ArrayList<String>();
        labels(tabs, labels);
        // The three tab labels must appear in this order, and the shop route must select the user
        // tab, which holds MoreFragment.
        assertEquals("[Record, Data, More]", labels.toString());
        assertEquals(MainActivity.MAIN_TAG_USER, tabs.getCurrentTabTag());
        assertTrue(tabs.getFragment(MainActivity.MAIN_TAG_USER) instanceof MoreFragment);
    }

    @Test
    public void backTwiceWithinFourSecondsClosesTheApp() {
        MainActivity main = open(new Intent()).get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and shows the exit hint.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());

        // 4000 ms pass, which the test name treats as outside the window. The next press therefore
        // counts as a first press again: the hint shows and the activity stays.
        idle(4000);
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // This press comes at once after the one before it, so the activity finishes and the
        // application reports that it is no longer running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertFalse(app.isRunning());
    }

    @Test
    public void aPushMessageOpensTheScreenOfItsAction() {
        // The push action has the form "URL:" followed by the address. After 200 ms the web view
        // screen is expected to be started with that address as its url extra.
        open(new Intent().putExtra("pushMessage", "{\"action\":\"URL:http://localhost/news\",\"push_id\":0}"));
        idle(200);
        Intent web = nextStarted(GeneralWebViewActivity.class);
        assertNotNull(web);
        assertEquals("http://localhost/news", web.getStringExtra("url"));
    }

    @Test
    public void aThirdPartyLoginOfAnotherAccountAsksToSwitch() {
        logIn("u1", "qq-old");
        // An openid without an access token must not ask anything.
        open(new Intent().putExtra("openid", "qq-new"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With a token as well, and an openid different from the user's "qq-old", the switch
        // dialog shows and the openid extra is removed from the activity's intent.
        MainActivity main = open(new Intent().putExtra("openid", "qq-new").putExtra("accesstoken", "at")).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.user_qq_health_switch_content), shadowOf(dialog).getMessage().toString());
        assertNull(main.getIntent().getStringExtra("openid"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aRealUserWithoutPhoneIsAskedToBindOneEveryFourteenDays() {
        app.registerModule(new BaseModule(app) {
            {
                // Maps route 2241 to BindScreen, so the binding prompt becomes an activity start
                // that nextStarted can find.
                activityMap.put(2241, BindScreen.class);
            }
        });
        logIn("u1", null);
        AppPreferences prefs = AppPreferences.getInstance(app);
        long now = System.currentTimeMillis();
        // The last prompt was one day ago, inside the fourteen-day interval, so nothing opens and
        // no safe info is stored for u1.
        prefs.setPreviousBindTime("u1", now - 24L * 3600 * 1000);
        open(new Intent());
        idle(2000);
        idle(300);
        assertNull(nextStarted(BindScreen.class));
        assertNull(UserDbHelper.getInstance(app).getSafeInfoBySn("u1"));

        // Fifteen days is more than fourteen, so the prompt opens. It is not mandatory, the stored
        // prompt time moves to now or later, and an empty phone number is saved in the user's safe
        // info.
        prefs.setPreviousBindTime("u1", now - 15L * 24 * 3600 * 1000);
        open(new Intent());
        idle(2000);
        final Intent[] bind = new Intent[1];
        // The prompt may arrive after the server replies, so the queue is polled until BindScreen
        // appears. The array lets the lambda hand the intent back.
        LocalServer.waitFor(() -> (bind[0] = nextStarted(BindScreen.class)) != null);
        assertFalse(bind[0].getBooleanExtra("mandatory", true));
        assertTrue(prefs.getPreviousBindTime("u1", 0) >= now);
        assertEquals("", UserDbHelper.getInstance(app).getSafeInfoBySn("u1").getMobile_number());
    }

    @Test
    public void uiActionsUploadTheUnitAndShowTheRecordTab() {
        logIn("u1", null);
        ActivityController<MainActivity> screen = open(new Intent());
        MyFragmentTabHost tabs = screen.get().getmTabHost();

        // Action 78 is expected to upload the current glucose unit id to the user's record on the
        // server. The test polls until the field appears.
        UIBroadcastReceiver.sendBroadcast(app, 78, null);
        idle(0);
        final JsonObject user = server.store().find("users", "sn", "u1");
        LocalServer.waitFor(() -> user.has("unit"));
        assertEquals(String.valueOf(AppPreferences.getInstance(app).getGlucoseUnit().getId()), user.get("unit").getAsString());

        tabs.setCurrentTab(2);
        // With the screen resumed, action 25 switches at once to the general tab.
        UIBroadcastReceiver.sendBroadcast(app, 25, null);
        idle(0);
        assertEquals(MainActivity.MAIN_TAG_GENERAL, tabs.getCurrentTabTag());

        tabs.setCurrentTab(1);
        screen.pause();
        // While the screen is paused, action 25 leaves the data tab in place. The switch to the
        // general tab happens only after resume.
        UIBroadcastReceiver.sendBroadcast(app, 25, null);
        idle(0);
        assertEquals(MainActivity.MAIN_TAG_DATA, tabs.getCurrentTabTag());
        screen.resume();
        idle(200);
        assertEquals(MainActivity.MAIN_TAG_GENERAL, tabs.getCurrentTabTag());
    }
}
