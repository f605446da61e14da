/*
 * Gives each reminder alarm a fixed int id. A code handed to AlarmScheduler picks the
 * PendingIntent it sets or cancels.
 */
package com.mirelor.reminder.alarm;

/**
 * The request codes of the reminder alarms. One code holds one alarm at a time.
 */
public enum AlarmCode {

    /** The reminder to test the blood glucose again (two hours after a meal). */
    MONITOR_ALARM_CODE(0);

    private final int id;

    AlarmCode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
