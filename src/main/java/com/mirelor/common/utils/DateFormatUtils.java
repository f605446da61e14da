/*
 * Turns millisecond times into text and into moved or day-bounded times. Each call builds its own
 * default-zone Calendar through the private helper, so calls share no state. Day start comes from
 * zeroing the time fields, and day end is built on top of day start.
 */
package com.mirelor.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and day boundaries, in the device's time zone. Times are in milliseconds.
 */
public class DateFormatUtils {

    /**
     * A new formatter is made per call, so concurrent calls never share one SimpleDateFormat
     * instance.
     */
    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * @return time moved to the given date (month 0-based), its time of day kept
     */
    public static Date getAppointDateByDate(long time, int year, int month, int day) {
        Calendar c = calendar(time);
        // Calendar is lenient by default, so out-of-range values roll over: day 32 of month 0
        // gives 1 February of that year.
        c.set(year, month, day);
        return c.getTime();
    }

    /**
     * @return time moved to the given time of day, its date kept
     */
    public static Date getAppointDateByTime(long time, int hour, int minute, int second) {
        Calendar c = calendar(time);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        // Milliseconds are cleared too, so the result falls on a whole second.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * @return the start (00:00) of time's day
     */
    public static Date getDateZero(long time) {
        return new Date(getSomeDayStartTime(time));
    }

    /**
     * @return the start (00:00) of time's day, for the bounds of a month-long window
     */
    public static Date getDateZeroMonth(long time) {
        return getDateZero(time);
    }

    public static long getSomeDayStartTime(long time) {
        Calendar c = calendar(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * @return the last millisecond of time's day
     */
    public static long getSomeDayEndTime(long time) {
        Calendar c = calendar(getSomeDayStartTime(time));
        // Adding a calendar day rather than 24 hours keeps the end correct on days that a
        // daylight-saving change makes 23 or 25 hours long. The next day's start minus 1 ms is
        // 23:59:59.999.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }
}
