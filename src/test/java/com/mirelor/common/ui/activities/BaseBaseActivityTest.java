/*
 * Exercises behaviour that BaseActivity gives every screen. The custom action bar shows the title,
 * keeps left icons and finishes the screen on back. UI broadcasts reach a screen that opts in with
 * setNeedBroadcast. An app-wide event shows a toast and opens the screen a module registers.
 * ListeningActivity records the last broadcast it gets, and LoginActivity is an empty activity
 * whose class name the last test checks in the started intent.
 */
package com.mirelor.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.module.BaseModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseBaseActivityTest {

    /** A screen that asks for UI broadcasts and keeps the last one. */
    public static class ListeningActivity extends BaseActivity {
        /**
         * -1 means no broadcast has arrived yet. The test later expects the action it sent, 49.
         */
        int lastAction = -1;
        Bundle lastData;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title is set after super.onCreate and read back from the custom action bar view,
            // not from the window title.
            setTitle("Listening");
            // Opts this screen into the UI broadcasts that onActionReceive handles.
            setNeedBroadcast(true);
        }

        @Override
        public void onActionReceive(int action, Bundle data) {
            lastAction = action;
            lastData = data;
        }
    }

    public static class LoginActivity extends Activity {
    }

    @Test
    public void titleBarShowsTheTitleAndBackFinishes() {
        ListeningActivity activity = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        TextView title = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
        assertEquals("Listening", title.getText().toString());

        // The same icon is set twice, yet the container ends with one child, so a repeat call
        // replaces the icon rather than adding another.
        activity.setLeftImage(R.drawable.mirelor_logo, null, false);
        activity.setLeftImage(R.drawable.mirelor_logo, null, false);
        assertEquals(1, ((ViewGroup) activity.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_left_icons)).getChildCount());

        // A click on the bar's back view must leave the activity finishing.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uiBroadcastReachesTheResumedActivity() {
        ListeningActivity activity = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        Bundle data = new Bundle();
        data.putString("sn", "u1");

        // The broadcast is sent through the application, not the activity, and delivered on the
        // next idle of the main looper. The bundle arrives with its "sn" intact.
        UIBroadcastReceiver.sendBroadcast(RuntimeEnvironment.getApplication(), 49, data);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(49, activity.lastAction);
        assertEquals("u1", activity.lastData.getString("sn"));
    }

    @Test
    public void tokenInvalidShowsToastAndOpensLogin() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // An anonymous BaseModule fills activityMap in its initializer, so the app can resolve key
        // 2201 to LoginActivity.
        app.registerModule(new BaseModule(app) {
            {
                activityMap.put(2201, LoginActivity.class);
            }
        });
        // Two screens are alive, and the first is paused and resumed so that it is the most
        // recently resumed. Clearing the started activities then drops the starts made during
        // setup.
        ActivityController<ListeningActivity> first = Robolectric.buildActivity(ListeningActivity.class).setup();
        Robolectric.buildActivity(ListeningActivity.class).setup();
        first.pause().resume();
        shadowOf(app).clearNextStartedActivities();

        // Event 1005 with no data must produce the token-invalid toast and start the activity
        // under 2201.
        app.sendActiveEvent(1005, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.user_login_token_invalid), ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Exactly one start is expected even with two screens alive, so only one screen answers
        // the event.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
