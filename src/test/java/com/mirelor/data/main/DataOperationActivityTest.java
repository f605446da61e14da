/*
 * Drives the reading editor through Robolectric. It opens the time picker, chooses a day, hour and
 * minute, fills in value, time point and note, and saves. It then checks the toast, the result
 * intent, the stored row and the data tab's log list. A time later today is refused with a toast,
 * and the time field goes back to the current minute. A time two days back is accepted and stored.
 * The pick helper finds the dialog's parts by child position, so it depends on the dialog's layout
 * order.
 */
package com.mirelor.data.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.db.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataOperationActivityTest {

    /** Opens the date/time picker and confirms day, hour and minute. */
    static void pick(DataOperationActivity activity, String day, String hour, String minute) {
        activity.findViewById(R.id.data_op_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content frame's first child holds the row of three list columns followed by the
        // confirm control, and these index lookups break if that order changes.
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        ViewGroup columns = (ViewGroup) content.getChildAt(0);
        String[] picks = {day, hour, minute};
        for (int i = 0; i < 3; i++) {
            ListView column = (ListView) columns.getChildAt(i);
            // Items are matched with equals against the adapter's item objects, so each picked
            // string must equal a listed label exactly. A value with no match leaves that column
            // as it was.
            for (int j = 0; j < column.getAdapter().getCount(); j++) {
                if (picks[i].equals(column.getAdapter().getItem(j))) column.setItemChecked(j, true);
            }
        }
        // The confirm control is the second child of the same container, so it is clicked only
        // after all three columns have been set.
        content.getChildAt(1).performClick();
    }

    @Test
    public void addsAReadingAtThePickedTimeAndRefusesALaterTimeToday() {
        LocalServer.start();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.setActiveUser(new User("u1", "Ann", "token", false));
        // currentSn names the same user made active above, so the saved reading is queried back
        // under u1.
        DataOperationActivity activity = Robolectric.buildActivity(DataOperationActivity.class,
                new Intent(app, DataOperationActivity.class).putExtra("currentSn", "u1")).setup().get();

        // 23:59 today lies after the current time except during a day's last minute, so the editor
        // answers with the error toast and keeps showing the current minute.
        pick(activity, app.getString(R.string.mirelor_apricot_today), "23", "59");
        String now = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        assertEquals(app.getString(R.string.data_table_add_data_error), ShadowToast.getTextOfLatestToast());
        assertEquals(now, ((TextView) activity.findViewById(R.id.data_op_time)).getText().toString());

        Calendar day = Calendar.getInstance();
        // Going two days back keeps 10:30 in the past whatever the current time. The label uses
        // yyyy-MM-dd, which the day column must list for pick to match it.
        day.add(Calendar.DAY_OF_MONTH, -2);
        String label = DateFormatUtils.formatDate(day.getTimeInMillis(), "yyyy-MM-dd");
        pick(activity, label, "10", "30");
        ((EditText) activity.findViewById(R.id.data_op_value)).setText("6.3");
        ((Spinner) activity.findViewById(R.id.data_op_point)).setSelection(TimePoint.Time_Supper_Before.ordinal());
        ((EditText) activity.findViewById(R.id.data_op_note)).setText("after a walk");
        activity.findViewById(R.id.data_op_save).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the add action's id, and 0 is the fallback if the extra is missing.
        assertEquals(DataAction.DATA_ACTION_ADD.getActionId(), result.getIntExtra("data_action", 0));
        List<ModelData> stored = DataDbHelper.getInstance(app).queryData("u1", false);
        // Exactly one row is expected for u1, so the database must hold no earlier readings for
        // that user when the test starts.
        assertEquals(1, stored.size());
        ModelData data = stored.get(0);
        assertEquals(6.3f, data.getValue(), 0.001f);
        assertEquals(TimePoint.Time_Supper_Before, data.getTimePoint());
        assertEquals(label + " 10:30", DateFormatUtils.formatDate(data.getDataTime(), "yyyy-MM-dd HH:mm"));
        // The Parcelable passed back carries the same id as the stored row, tying the result to
        // what was saved.
        assertEquals(data.getId(), ((ModelData) result.getParcelableExtra("data")).getId());

        // A fresh main screen is built and switched to tab 1. Idling the main looper lets the
        // tab's fragment attach before it is looked up by the tag data.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.getmTabHost().setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        DataFragment fragment = (DataFragment) host.getSupportFragmentManager().findFragmentByTag("data");
        final ListView log = (ListView) fragment.getCurrentFragment().getView().findViewById(R.id.data_log_list);
        // The log list fills asynchronously, so the test polls until it holds one entry before
        // inflating row 0. The note is expected inside the row's time text.
        LocalServer.waitFor(() -> log.getAdapter().getCount() == 1);
        TextView time = (TextView) log.getAdapter().getView(0, null, log).findViewById(R.id.data_log_time);
        assertTrue(time.getText().toString(), time.getText().toString().contains("after a walk"));
    }
}
