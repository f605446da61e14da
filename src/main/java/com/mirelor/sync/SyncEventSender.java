/*
 * Sends each event as a broadcast whose action is the app's package name followed by one of the
 * suffixes below, limited by setPackage to receivers inside this app. Every intent carries the
 * extras "type" and "sn". Sync events add the flags "force" and "silent". Work events add an
 * optional Bundle "data". Notification events add "timePoint" and "value" as strings and
 * "dataTime" as a long.
 */
package com.mirelor.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tells the app's background sync about events: sync requests for a user, work events (the app
 * came to the foreground or went to the background, defaults for a new user) and notifications.
 * Each goes out as an in-app broadcast of its own action.
 */
public class SyncEventSender {

    /**
     * These are suffixes, not full actions: receivers must prefix them with the package name the
     * same way intent() does.
     */
    public static final String ACTION_SYNC = ".sync.SYNC_EVENT";
    public static final String ACTION_WORK = ".sync.WORK_EVENT";
    public static final String ACTION_NOTIFICATION = ".sync.NOTIFICATION_EVENT";

    public static void sendSyncEvent(Context context, int type, String sn, boolean force, boolean silent) {
        Intent intent = intent(context, ACTION_SYNC, type, sn);
        intent.putExtra("force", force);
        intent.putExtra("silent", silent);
        context.sendBroadcast(intent);
    }

    public static void sendWorkEvent(Context context, int type, String sn, Bundle data) {
        Intent intent = intent(context, ACTION_WORK, type, sn);
        // With a null Bundle the "data" extra is left out entirely.
        if (data != null) {
            intent.putExtra("data", data);
        }
        context.sendBroadcast(intent);
    }

    public static void setNotificationEvent(Context context, int type, String sn, Object timePoint, Object value, long dataTime) {
        Intent intent = intent(context, ACTION_NOTIFICATION, type, sn);
        // String.valueOf turns any object into text, so a null timePoint or value arrives as the
        // string "null".
        intent.putExtra("timePoint", String.valueOf(timePoint));
        intent.putExtra("value", String.valueOf(value));
        intent.putExtra("dataTime", dataTime);
        context.sendBroadcast(intent);
    }

    private static Intent intent(Context context, String action, int type, String sn) {
        // For example, a package "p" and ACTION_SYNC give the action "p.sync.SYNC_EVENT".
        Intent intent = new Intent(context.getPackageName() + action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("sn", sn);
        return intent;
    }
}
