/*
 * Sends push broadcasts through the application and checks the app's reaction. While no screen is
 * up, a push posts notification 1111, and a message whose sn names another user posts nothing.
 * Once an activity is running, a URL action starts GeneralWebViewActivity and an action record
 * reaches the stub server. The tests also tap a notification built by PushNotifier and check where
 * the push token is kept. setUp starts the stub server, closes the activities AppManager tracks
 * and marks the app running, so each test begins with no screen of its own.
 */
package com.mirelor.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.mirelor.app.AppContext;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.testing.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    StubServer server;
    AppContext app;
    NotificationManager notifications;

    @Before
    public void setUp() {
        server = LocalServer.start();
        app = (AppContext) RuntimeEnvironment.getApplication();
        // This runs before each test so that pushes first arrive with no activity in front. The
        // foreground case builds one explicitly.
        AppManager.getAppManager().AppExit(app);
        app.setRunning(true);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void push(String message) {
        // push imitates the push library's message broadcast, carrying the JSON text in an extra.
        // Idling the main looper runs the receiver before the caller asserts.
        Intent intent = new Intent("com.ixintui.action.MESSAGE");
        intent.putExtra("com.ixintui.MESSAGE", message);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inTheBackgroundAPushIsNotifiedAndInTheForegroundItOpensItsScreen() {
        // The sn belongs to another user, so the message is dropped and no notification 1111
        // appears.
        push("{\"sn\":\"someone-else\",\"title\":\"Other\",\"alert\":\"Not yours\",\"action\":\"HOME\"}");
        assertNull(shadowOf(notifications).getNotification(1111));

        // With no sn and no activity built yet, the message becomes a notification, and its title
        // and alert appear as the notification's title and text.
        push("{\"title\":\"Check\",\"alert\":\"Time to test\",\"action\":\"TEST_BLOOD\",\"push_id\":4}");
        Notification notification = shadowOf(notifications).getNotification(1111);
        assertEquals("Check", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Time to test", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // From here an activity is on screen, so the next push opens its target directly instead
        // of notifying.
        Robolectric.buildActivity(BaseActivity.class).setup();
        // The text after the "URL:" prefix becomes the "url" extra of the started web view screen.
        push("{\"title\":\"News\",\"alert\":\"Read it\",\"action\":\"URL:http://localhost/news\",\"push_id\":6}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost/news", opened.getStringExtra("url"));
        // The server report is sent asynchronously, so the test polls the stub's "actions" store
        // for the record whose id equals push_id 6. For a push opened this way, the test expects
        // evt "2".
        LocalServer.waitFor(() -> server.store().find("actions", "id", "6") != null);
        assertEquals("2", server.store().find("actions", "id", "6").get("evt").getAsString());
    }

    @Test
    public void tappingTheNotificationOpensTheActionsScreenAndSendsTheReadReceipt() throws Exception {
        Robolectric.buildActivity(BaseActivity.class).setup();
        // The notification is built directly here, skipping the receiver. Sending its
        // contentIntent and then idling the looper plays the tap and lets the started activity and
        // the read receipt follow.
        PushNotifier.sendNotification(app, 0, new JSONObject(
                "{\"title\":\"News\",\"alert\":\"Read it\",\"action\":\"URL:http://localhost/news\",\"push_id\":9}"));
        shadowOf(notifications).getNotification(1111).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost/news", opened.getStringExtra("url"));
        LocalServer.waitFor(() -> server.store().find("actions", "id", "9") != null);
        // The read receipt carries the active user's sn.
        assertEquals(app.getActiveUser().getSn(), server.store().find("actions", "id", "9").get("sn").getAsString());

        // A push whose screen is a fragment (treatment tips) opens the home screen instead.
        PushNotifier.sendNotification(app, 0, new JSONObject("{\"action\":\"TL\",\"push_id\":10}"));
        // The second notification is read back under the same id 1111 before its tap is sent.
        shadowOf(notifications).getNotification(1111).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushAndThePushTokenStayOutOfSharedStorage() {
        // A message push is followed by a result broadcast whose ADDITION extra carries the push
        // token.
        push("{\"title\":\"Check\",\"alert\":\"Time to test\",\"action\":\"TEST_BLOOD\",\"push_id\":4}");
        Intent result = new Intent("com.ixintui.action.RESULT");
        result.putExtra("com.ixintui.ADDITION", "token-1");
        app.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();

        // The token is expected in AppPreferences, and no log file is expected under external
        // storage after either broadcast.
        assertEquals("token-1", AppPreferences.getInstance(app).getIxituiExtra());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "mirelor/log.txt").exists());
    }
}
