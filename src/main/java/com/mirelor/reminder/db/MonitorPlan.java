/*
 * Maps a moment to the time point of the day it falls in. The two parallel arrays are scanned for
 * the last start that is not later than the moment's minute of the day. Only the time of day is
 * used, not the date.
 */
package com.mirelor.reminder.db;

import com.mirelor.foodsport.db.model.TimePoint;

import java.util.Calendar;

/**
 * A user's monitor plan: the time points of a day, each from its start time (minutes after
 * midnight) until the next one starts. The last one runs on past midnight until the first.
 */
public class MonitorPlan {

    final int[] pointIds;
    final int[] startMinutes;

    /** Both arrays in the order of the start times. */
    public MonitorPlan(int[] pointIds, int[] startMinutes) {
        this.pointIds = pointIds;
        this.startMinutes = startMinutes;
    }

    /**
     * The time point that the given time (ms) falls in.
     */
    public TimePoint getTimePoint(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Before the first start, the moment belongs to the last point, which runs on past
        // midnight. The arrays must not be empty.
        int index = pointIds.length - 1;
        // Starts ascend, so the last match wins. For example, 09:15 is minute 555; with starts 0,
        // 300, 480 and 630 the index ends at 2 (start 480).
        for (int i = 0; i < startMinutes.length; i++) {
            if (startMinutes[i] <= minute) {
                index = i;
            }
        }
        return TimePoint.getTimePointById(pointIds[index]);
    }

    public int[] getPointIds() {
        return pointIds;
    }

    public int[] getStartMinutes() {
        return startMinutes;
    }
}
