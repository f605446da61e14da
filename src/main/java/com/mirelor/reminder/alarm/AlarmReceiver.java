/*
 * Turns a fired reminder alarm into a high-importance notification with a fixed title and text. On
 * Android O and later the "reminder" channel is created first, because a notification built for a
 * missing channel is not shown; older versions take no channel. The alarm's code becomes the
 * notification id, so a later alarm with the same code replaces the earlier notification.
 */
package com.mirelor.reminder.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mirelor.R;

/**
 * Receives the alarms that {@link AlarmScheduler} sets and tells the user to test.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.reminder_alarm_title), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.reminder_alarm_title))
                .setContentText(context.getString(R.string.reminder_alarm_text))
                .setAutoCancel(true);
        // The id is 0 when the extra is missing.
        manager.notify(intent.getIntExtra("code", 0), builder.build());
    }
}
