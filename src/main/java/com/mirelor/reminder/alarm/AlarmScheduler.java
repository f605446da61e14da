/*
 * Maps each alarm code to one broadcast PendingIntent for AlarmReceiver, so setAlarm and
 * cancelAlarm called with the same code address the same alarm.
 */
package com.mirelor.reminder.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sets and cancels the reminder alarms. An alarm that goes off reaches {@link AlarmReceiver} with
 * its code in the extra "code".
 */
public class AlarmScheduler {

    private final Context context;

    public AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Replaces the alarm of this code by one at the given wall-clock time (ms).
     */
    public void setAlarm(long triggerAtMillis, int code) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device. On newer Android versions,
        // set may deliver the alarm somewhat late.
        manager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent(code));
    }

    public void cancelAlarm(int code) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent(code));
    }

    private PendingIntent pendingIntent(int code) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("code", code);
        // The code is the request code, which keeps the intents of different codes apart; extras
        // don't count when intents are matched. FLAG_UPDATE_CURRENT refreshes the extra, and
        // recent Android versions require a mutability flag.
        return PendingIntent.getBroadcast(context, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
