/*
 * Runs MainActivity under Robolectric, switches to its data tab and checks DataFragment and its
 * child tabs. Readings are written straight into DataDbHelper, and server records go into the stub
 * server's JsonStore. Child tabs 0 to 3 are log, table, trend and statistics. showDataTab and
 * showTab idle the main looper after each switch so the chosen page exists before its views are
 * looked up. Lists and labels fill in after a page appears, so assertions on them poll with
 * waitFor. Further tests cover the user area's login shortcut, the comparators shared by the tabs
 * and the network check before sharing.
 */
package com.mirelor.data.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.module.BaseModule;
import com.mirelor.data.common.BloodManager;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.log.DataLogFragment;
import com.mirelor.data.log.views.DataLogValueView;
import com.mirelor.data.trend.views.TrendPopupView;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.db.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import server.JsonStore;

@RunWith(RobolectricTestRunner.class)
public class DataFragmentTest {
    AppContext app;
    MainActivity activity;
    JsonStore store;

    @Before
    public void setUp() {
        // Only the stub server's store is kept; tests seed server data through it.
        store = LocalServer.start().store();
        app = (AppContext) RuntimeEnvironment.getApplication();
    }

    /**
     * Seconds and milliseconds keep their current values, so the reading lands inside the given
     * hour of yesterday rather than exactly on it.
     */
    static long yesterdayAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    /**
     * The uid is a parameter so a test can add another user's reading that must stay hidden.
     */
    void store(String uid, float value, long time, TimePoint point) {
        ModelData data = new ModelData();
        data.setUid(uid);
        data.setValue(value);
        data.setDataTime(time);
        data.setTimePoint(point);
        DataDbHelper.getInstance(app).insertData(data, true);
    }

    /**
     * Tab 1 of the main tab host is the data page. Idling commits the fragment transaction so the
     * fragment tagged "data" can be found.
     */
    DataFragment showDataTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getmTabHost().setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        return (DataFragment) activity.getSupportFragmentManager().findFragmentByTag("data");
    }

    /**
     * Switches a child tab, lets the page come up on the main loop and returns that page's root
     * view.
     */
    View showTab(DataFragment fragment, int index) {
        fragment.dataTabHost.setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getCurrentFragment().getView();
    }

    @Test
    public void showsTheActiveUsersReadingsInTheLogTableTrendAndStatistics() {
        app.setActiveUser(new User("u1", "Ann", "token", false));
        store("u1", 5.6f, yesterdayAt(7), TimePoint.Time_Breakfast_Before);
        store("u1", 12.4f, yesterdayAt(13), TimePoint.Time_Lunch_After);
        // u2's reading must not appear, so the log waits for exactly the two u1 rows.
        store("u2", 7.7f, yesterdayAt(9), TimePoint.Time_Random);
        DataFragment fragment = showDataTab();

        final ListView log = (ListView) fragment.getCurrentFragment().getView().findViewById(R.id.data_log_list);
        LocalServer.waitFor(() -> log.getAdapter().getCount() == 2);
        // Row 0 is the newest reading: 12.4 at 13:00 comes before 5.6 at 07:00.
        View newest = log.getAdapter().getView(0, null, log);
        DataLogValueView value = (DataLogValueView) newest.findViewById(R.id.data_log_value);
        assertEquals("12.4", ((TextView) value.getChildAt(0)).getText().toString());

        final ListView table = (ListView) showTab(fragment, 1).findViewById(R.id.data_table_list);
        LocalServer.waitFor(() -> table.getAdapter().getCount() == 1);
        // Both of yesterday's u1 readings share one table row, labelled by their time points.
        String day = (String) table.getAdapter().getItem(0);
        assertTrue(day, day.contains("Before breakfast: 5.6") && day.contains("After lunch: 12.4"));

        ViewGroup trend = (ViewGroup) showTab(fragment, 2);
        View chart = trend.getChildAt(0);
        TrendPopupView popup = (TrendPopupView) trend.getChildAt(1);
        // The chart gets a 400x300 layout so the touch coordinates land inside it. A tap at x =
        // 390, near the right edge, is expected to pick the newest reading, 12.4.
        chart.layout(0, 0, 400, 300);
        long t = SystemClock.uptimeMillis();
        // The tap is repeated inside the wait, because a tap made before the chart has its data
        // leaves the popup hidden.
        LocalServer.waitFor(() -> {
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 390, 150, 0));
            return popup.getVisibility() == View.VISIBLE;
        });
        assertTrue(popup.getText().toString(), popup.getText().toString().contains("12.4"));

        View statistics = showTab(fragment, 3);
        final TextView count = (TextView) statistics.findViewById(R.id.data_stat_count);
        // Of the two readings, 12.4 after lunch counts above target and 5.6 before breakfast is
        // not below.
        LocalServer.waitFor(() -> "Readings: 2".equals(count.getText().toString()));
        assertEquals("Above target: 1", ((TextView) statistics.findViewById(R.id.data_stat_high)).getText().toString());
        assertEquals("Below target: 0", ((TextView) statistics.findViewById(R.id.data_stat_low)).getText().toString());

        // u9 has no readings, so every count is expected to drop to 0.
        fragment.switchUser("u9", "Zed");
        LocalServer.waitFor(() -> "Readings: 0".equals(count.getText().toString()));
        assertEquals("Above target: 0", ((TextView) statistics.findViewById(R.id.data_stat_high)).getText().toString());
    }

    @Test
    public void theLogAppliesAReadingAddedModifiedOrDeletedElsewhere() {
        app.setActiveUser(new User("u1", "Ann", "token", false));
        store("u1", 5.6f, yesterdayAt(7), TimePoint.Time_Breakfast_Before);
        DataFragment fragment = showDataTab();
        // The log page is the data fragment's first child fragment.
        DataLogFragment log = (DataLogFragment) fragment.getChildFragmentManager().getFragments().get(0);
        final ListView list = (ListView) log.getView().findViewById(R.id.data_log_list);
        LocalServer.waitFor(() -> list.getAdapter().getCount() == 1);

        ModelData added = new ModelData();
        added.setUid("u1");
        added.setValue(8.8f);
        added.setDataTime(yesterdayAt(20));
        DataDbHelper.getInstance(app).insertData(added, true);
        // An ADD goes into the list without a reload. The new reading at 20:00 is newer than 5.6
        // at 07:00, so it becomes row 0.
        log.dataChanged(added, DataAction.DATA_ACTION_ADD);
        assertEquals(added, list.getAdapter().getItem(0));
        added.setValue(9.9f);
        // A MODIFY keeps two rows and row 0 now shows 9.9.
        log.dataChanged(added, DataAction.DATA_ACTION_MODIFY);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(9.9f, ((ModelData) list.getAdapter().getItem(0)).getValue(), 0.001f);
        // A DELETE removes the row, leaving the original 5.6 reading.
        log.dataChanged(added, DataAction.DATA_ACTION_DELETE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(5.6f, ((ModelData) list.getAdapter().getItem(0)).getValue(), 0.001f);
    }

    @Test
    public void keepsTheTimeOfTheEarliestReadingThatTheServerHolds() {
        // Two server records arrive in the order 5000 then 3000. Opening the tab is expected to
        // leave the smaller time, 3000, as the stored minimum whatever the order.
        for (long time : new long[]{5000L, 3000L}) {
            JsonObject data = new JsonObject();
            data.addProperty("uid", "u1");
            data.addProperty("dataTime", time);
            store.add("data", data);
        }
        app.setActiveUser(new User("u1", "Ann", "token", false));
        showDataTab();

        LocalServer.waitFor(() -> DataDbHelper.getInstance(app).queryModelDataInfo("u1").getMinDataTime() == 3000L);
    }

    @Test
    public void aTemporaryUsersTapOnTheUserAreaOpensTheLoginScreen() {
        // The module maps 2244 to a plain Activity so the started intent can be checked by class
        // name. The active user is then set to null.
        app.registerModule(new BaseModule(app) {
            {
                activityMap.put(2244, Activity.class);
            }
        });
        app.setActiveUser(null);
        DataFragment fragment = showDataTab();

        // The click is expected to start, from the activity, the activity registered under 2244.
        fragment.userView.performClick();

        assertEquals(Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnTheUserAreaAsAnotherDataTabOpensStillOpensTheLoginScreen() {
        app.registerModule(new BaseModule(app) {
            {
                activityMap.put(2244, Activity.class);
            }
        });
        app.setActiveUser(null);
        DataFragment fragment = showDataTab();

        // The trend tab is chosen; its page comes on screen with the next pass of the main loop.
        fragment.dataTabHost.setCurrentTab(2);
        // Each click must start the login activity on its own. getNextStartedActivity consumes one
        // intent per check, so a view that started nothing would fail.
        for (int id : new int[]{R.id.data_user_stat, R.id.data_user_head, R.id.data_user}) {
            fragment.getView().findViewById(id).performClick();
            assertEquals(Activity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A reading whose time, value and time flag are all key, named by its place in the list. */
    static BloodManager reading(final int key, final int place) {
        // Every sort key equals key while the name records the reading's starting place, so after
        // a sort the name shows whether ties kept their order.
        return new BloodManager() {
            public long getDateTime() { return key; }
            public float getValue() { return key; }
            public int getTimeFlag() { return key; }
            public String getName() { return String.valueOf(place); }
        };
    }

    @Test
    public void theTabsSortReadingsThatShareATimeValueOrTimeFlag() {
        DataFragmentBase tab = showDataTab().getCurrentFragment();
        // The same ordering rules hold for all three comparators of the current tab.
        for (Comparator comparator : new Comparator[]{tab.dateComparator, tab.valueComparator, tab.timeComparator}) {
            List<BloodManager> readings = new ArrayList<BloodManager>();
            // Keys alternate 0 and 1. A stable ascending sort, as Collections.sort is, puts places
            // 0, 2, …, 30 in slots 0 to 15 and places 1, 3, …, 31 in slots 16 to 31. For example,
            // slot 17 holds flag 1 and place 17 % 16 * 2 + 1 = 3. At 32 elements the JDK sort
            // merges runs instead of only insertion-sorting, so ties must also compare
            // consistently.
            for (int i = 0; i < 32; i++) readings.add(reading(i % 2, i));
            Collections.sort(readings, comparator);
            for (int i = 0; i < 32; i++) {
                assertEquals(i / 16, readings.get(i).getTimeFlag());
                assertEquals(String.valueOf(i % 16 * 2 + i / 16), readings.get(i).getName());
            }
        }
    }

    @Test
    public void sharingNeedsTheNetworkAndThenOpensTheSharePopup() {
        app.setActiveUser(new User("u1", "Ann", "token", false));
        DataFragment fragment = showDataTab();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is saved before being cleared, so it can be put back for the
        // second click.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        fragment.getView().findViewById(R.id.data_share).performClick();

        // Offline, the share click shows the network toast and opens no popup.
        assertEquals(app.getString(R.string.invitefriends_computer_exception), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getLatestPopupWindow());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the same click opens the share popup.
        fragment.getView().findViewById(R.id.data_share).performClick();

        assertNotNull(shadowOf(app).getLatestPopupWindow());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
