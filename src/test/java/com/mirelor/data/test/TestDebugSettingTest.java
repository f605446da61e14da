/*
 * Exercises the debug settings screen against a started DeviceService. The screen's labels reflect
 * the service's U and k, confirm buttons write edited numbers back into the service's fields, and
 * a state broadcast updates the notification line. A second test empties a field and expects a
 * toast instead of the screen closing.
 */
package com.mirelor.data.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.device.DeviceService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestDebugSettingTest {

    @After
    public void tearDown() {
        // The service is started in each test and stopped here, so the static instance from one
        // test does not carry into the next.
        DeviceService.stopService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheMetersStateAndWritesEditedTuningBack() {
        DeviceService.startService(RuntimeEnvironment.getApplication(), true, "mirelor");
        DeviceService device = DeviceService.getInstance();
        // U and k are set before the screen is built, and the labels show them with an SN: prefix
        // and a v suffix, so 3.1f appears as 3.1v.
        device.U = "M0042";
        device.k = 3.1f;
        device.wakeupDevice();
        TestDebugSetting activity = Robolectric.buildActivity(TestDebugSetting.class).setup().get();

        assertEquals("SN:M0042", ((TextView) activity.findViewById(R.id.test_sn)).getText().toString());
        assertEquals("3.1v", ((TextView) activity.findViewById(R.id.test_voltage)).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_fast_low_min)).setText("42");
        // The confirm writes 42 into r[0][0]. The checkbox is expected to set N at once, with no
        // confirm click.
        activity.findViewById(R.id.btn_fast_min_max_confirm).performClick();
        ((CheckBox) activity.findViewById(R.id.keepplaying)).setChecked(true);
        assertEquals(42, device.r[0][0]);
        assertTrue(device.N);

        // This is the same trigger the measuring screen's test uses: h is assigned, the change is
        // broadcast, and idling runs the receiver before the notification text is read.
        device.h = DeviceService.DeviceState.TEMPERATURE_LOW_ERROR;
        activity.sendBroadcast(new Intent(DeviceService.ACTION_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.temprature_low_error),
                ((TextView) activity.findViewById(R.id.notification)).getText().toString());
    }

    @Test
    public void aClearedFieldIsRefusedWithAMessageAndTheScreenStaysOpen() {
        DeviceService.startService(RuntimeEnvironment.getApplication(), true, "mirelor");
        TestDebugSetting activity = Robolectric.buildActivity(TestDebugSetting.class).setup().get();

        ((EditText) activity.findViewById(R.id.edit_rec_create)).setText("");
        // An empty field is no number, so the confirm is expected to show the not-a-number toast
        // and not call finish.
        activity.findViewById(R.id.btn_rec_confirm).performClick();

        assertEquals(activity.getString(R.string.test_debug_not_a_number), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
