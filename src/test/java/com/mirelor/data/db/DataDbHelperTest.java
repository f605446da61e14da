/*
 * Tests DataDbHelper's reading queries against its own database under Robolectric. The 28-day
 * statistics count readings and class each one against the user's target for its time point. The
 * month statistics are checked too, and so is the lookup of a day's newest reading at a time
 * point. store inserts one reading for u1 and returns the object, so later queries can be matched
 * to it by id.
 */
package com.mirelor.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.foodsport.db.model.TimePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataDbHelperTest {
    /**
     * DAY is a long, so 29 * DAY = 2,505,600,000 stays exact. As an int the product would pass
     * 2,147,483,647 and overflow.
     */
    static final long DAY = 24L * 3600 * 1000;

    static ModelData store(DataDbHelper db, float value, long time, TimePoint point) {
        ModelData data = new ModelData();
        data.setUid("u1");
        data.setValue(value);
        data.setDataTime(time);
        data.setTimePoint(point);
        db.insertData(data, true);
        return data;
    }

    @Test
    public void statisticsCountTheReadingsOfThePeriodAgainstTheTargetOfTheirTimePoint() {
        DataDbHelper db = DataDbHelper.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        store(db, 6.0f, now - DAY, TimePoint.Time_Breakfast_Before);
        store(db, 9.0f, now - 2 * DAY, TimePoint.Time_Lunch_After);
        store(db, 8.0f, now - 3 * DAY, TimePoint.Time_Supper_Before);
        store(db, 3.0f, now - 4 * DAY, TimePoint.Time_Dawn);
        store(db, 20.0f, now - 29 * DAY, TimePoint.Time_Random);

        // Readings 1 to 4 days old fall inside the 28 days and the 29-day one does not, so the
        // count is 4. With the settings from querySettings, two are in range (rate 0.5), one is
        // high and one is low.
        ModelStatistic s = db.getLast28DayStatistic("u1", db.querySettings("u1"), now);
        assertEquals(4, s.count);
        assertEquals(0.5f, s.inRangeRate, 0.001f);
        assertEquals(1, s.high);
        assertEquals(1, s.low);
        // The mean of the four counted readings is (6 + 9 + 8 + 3) / 4 = 6.5, so the expected
        // value is (6.5 + 2.59) / 1.59 = 9.09 / 1.59 ≈ 5.717.
        assertEquals((6.5f + 2.59f) / 1.59f, s.hba1c, 0.001f);
        // The month statistic is expected to count all five readings, including the 29-day-old
        // one.
        assertEquals(5, db.getLastMonthStatistic("u1", db.querySettings("u1"), now, false).count);
    }

    @Test
    public void theDaysReadingAtATimePointIsTheNewestOtherThanTheOneGiven() {
        DataDbHelper db = DataDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // day is the start of yesterday. The three readings fall at 01:00 and 02:00 of that day
        // and at 01:00 of the next.
        long day = DataDbHelper.dayStart(System.currentTimeMillis()) - DAY;
        ModelData early = store(db, 5.0f, day + 3600 * 1000, TimePoint.Time_Lunch_After);
        ModelData late = store(db, 7.0f, day + 2 * 3600 * 1000, TimePoint.Time_Lunch_After);
        store(db, 9.0f, day + DAY + 3600 * 1000, TimePoint.Time_Lunch_After);

        // Any time within the day selects that day, so the newest After Lunch reading is late, not
        // the next day's 9.0.
        assertEquals(late.getId(), db.getOneDayUserLatestData("u1", day + 60000, TimePoint.Time_Lunch_After).getId());
        // Excluding late leaves early. A time point with no reading that day gives null.
        assertEquals(early.getId(), db.getOneDayUserLatestDataNotThis("u1", day, TimePoint.Time_Lunch_After, late).getId());
        assertNull(db.getOneDayUserLatestData("u1", day, TimePoint.Time_Dawn));
    }
}
