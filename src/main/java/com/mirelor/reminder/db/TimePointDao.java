/*
 * Finds the time point of a moment for one user, reading the stored or default plan from the
 * database on every call.
 */
package com.mirelor.reminder.db;

import android.content.Context;

import com.mirelor.foodsport.db.model.TimePoint;

/**
 * The time point of a moment by a user's monitor plan.
 */
public class TimePointDao {

    public static TimePoint getCurrentTimePoint(Context context, String sn, long timeMillis) {
        return ReminderDatabase.getInstance(context).queryMonitorPlan(sn).getTimePoint(timeMillis);
    }
}
