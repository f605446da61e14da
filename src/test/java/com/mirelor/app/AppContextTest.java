/*
 * Robolectric tests of the application's active-user switching, its activity router, and the
 * broadcasts it sends on going to the background and coming back, all on the shared AppContext.
 */
package com.mirelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseBaseActivityTest;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.interf.UserSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void activeUserIsTheTempUserUntilLoginAndAfterLogout() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Before any login the app already has a user, and it is the temporary one.
        User temp = app.getActiveUser();
        assertTrue(temp.isTemp());

        app.setActiveUser(new User("u1", "Ann", "tok", false));
        assertEquals("u1", app.getActiveUser().getSn());
        assertEquals("u1", app.getCurrentUserSn());

        UserSwitcher.switchToTemp(app);
        assertTrue(app.getActiveUser().isTemp());
        // Logging out brings back the same temporary user, judged by its sn.
        assertEquals(temp.getSn(), app.getActiveUser().getSn());
    }

    @Test
    public void unknownRouteIsIgnored() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // An id with no route must start nothing, so the next started activity stays null.
        ActivityRouter.getInstance(app).showActivity(99999);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void returningFromTheBackgroundSendsTheForegroundEvents() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // AppManager outlives a test's application: drop the screens that earlier tests left open.
        AppManager.getAppManager().AppExit(app);
        ActivityController<BaseBaseActivityTest.ListeningActivity> screen =
                Robolectric.buildActivity(BaseBaseActivityTest.ListeningActivity.class).setup();
        // Clears what setup broadcast, so the checks below see only what the pause and stop send.
        shadowOf(app).clearBroadcastIntents();
        screen.pause().stop();
        // Stopping the only screen counts as going to the background; action strings are matched
        // exactly as sent.
        assertTrue(hasBroadcast(app, "android.bluetooth.adapter.action.ENTER_BACKGROUN"));
        assertFalse(hasBroadcast(app, "android.bluetooth.adapter.action.BECOME_ACTIVE"));

        // BECOME_ACTIVE was absent above and the list is not cleared again, so finding it now
        // shows that the restart and resume sent it.
        screen.restart().resume();
        assertTrue(hasBroadcast(app, "android.bluetooth.adapter.action.BECOME_ACTIVE"));
    }

    private static boolean hasBroadcast(AppContext app, String action) {
        // Looks through every broadcast recorded since the last clear, ignoring order and extras.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
