/*
 * Checks the default monitor plan kept by ReminderDatabase. Inserting it twice for one user still
 * reads back a plan of eight time points. getTimePoint sorts clock times into the expected point,
 * and TimePointDao still gives a time point for a user with no stored plan.
 */
package com.mirelor.reminder.db;

import static org.junit.Assert.assertEquals;

import com.mirelor.foodsport.db.model.TimePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderDatabaseTest {

    /**
     * Builds a time on one fixed day in the default time zone with seconds set to zero;
     * milliseconds are left from the current time because the calendar is not cleared.
     */
    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, 2, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void theMonitorPlanSortsATimeIntoItsTimePoint() {
        ReminderDatabase db = ReminderDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertDefaultMonitorPlan("u1");
        // Repeating the default insert must not change what queryMonitorPlan reads back, which
        // must still have eight point ids.
        db.insertDefaultMonitorPlan("u1");
        MonitorPlan plan = db.queryMonitorPlan("u1");
        assertEquals(8, plan.getPointIds().length);
        assertEquals(TimePoint.Time_Dawn, plan.getTimePoint(at(3, 0)));
        assertEquals(TimePoint.Time_Breakfast_Before, plan.getTimePoint(at(5, 0)));
        assertEquals(TimePoint.Time_Lunch_Before, plan.getTimePoint(at(12, 29)));
        assertEquals(TimePoint.Time_Night, plan.getTimePoint(at(23, 59)));
        // No plan was inserted for "nobody", yet 19:00 must still map to Time_Supper_After.
        assertEquals(TimePoint.Time_Supper_After, TimePointDao.getCurrentTimePoint(
                RuntimeEnvironment.getApplication(), "nobody", at(19, 0)));
    }
}
