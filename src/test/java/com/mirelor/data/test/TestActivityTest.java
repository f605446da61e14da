/*
 * Checks that the measuring screen, opened from the main screen's device test entry, shows a
 * distinct message for each error state. For every DeviceState in the list, the test writes the
 * state into the service's h, sends ACTION_STATE_CHANGED, idles the main looper so the screen's
 * receiver runs, and compares stateView's text with the expected string.
 */
package com.mirelor.data.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.device.DeviceService;
import com.mirelor.device.DeviceService.DeviceState;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.db.bean.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @After
    public void tearDown() {
        DeviceService.stopService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theMetersErrorsShowTheirOwnMessages() {
        LocalServer.start();
        ((AppContext) RuntimeEnvironment.getApplication()).setActiveUser(new User("u1", "Ann", "token", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_device_test).performClick();
        // The TestActivity is built from the intent the click actually started, so it receives
        // whatever extras the main screen passes.
        TestActivity test = Robolectric.buildActivity(TestActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The two arrays are paired by index, so a new state needs its message at the same
        // position.
        DeviceState[] states = {DeviceState.INSERT_CHECK_ERROR, DeviceState.NEED_CALIBRATE, DeviceState.UNKNOW_CAUSE_ERROR,
                DeviceState.CREATE_PLAYER_FAIL, DeviceState.CREATE_RECORDER_FAIL, DeviceState.TIME_OUT_DEVICE_SLEEP};
        String[] messages = {test.getString(R.string.check_device_error), test.getString(R.string.device_need_calibrate),
                test.getString(R.string.unknow_cause_error), test.getString(R.string.create_player_fail),
                test.getString(R.string.create_recorder_fail), "Sleep\nPress Wakeup to wakeup device"};
        for (int i = 0; i < states.length; i++) {
            DeviceService.getInstance().h = states[i];
            test.sendBroadcast(new Intent(DeviceService.ACTION_STATE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(messages[i], test.stateView.getText().toString());
        }
    }
}
