/*
 * Keeps each user's monitor plan in SQLite, one row per time point (uid, point id, start minute),
 * and builds MonitorPlan objects from it. One shared helper is handed out, tied to the application
 * context. A user without rows gets the built-in eight-point plan: insertDefaultMonitorPlan stores
 * it, and queryMonitorPlan returns it without storing it, so readers get a plan either way.
 */
package com.mirelor.reminder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirelor.foodsport.db.model.TimePoint;

/**
 * The reminder data of each user: the monitor plan (which time point each time of day is).
 */
public class ReminderDatabase extends SQLiteOpenHelper {

    static final String TABLE = "monitor_plan";

    /** The default plan: the TimePoint ids with their start times (minutes after midnight). */
    static final int[] DEFAULT_POINTS = {TimePoint.Time_Dawn.getPointId(), TimePoint.Time_Breakfast_Before.getPointId(),
            TimePoint.Time_Breakfast_After.getPointId(), TimePoint.Time_Lunch_Before.getPointId(),
            TimePoint.Time_Lunch_After.getPointId(), TimePoint.Time_Supper_Before.getPointId(),
            TimePoint.Time_Supper_After.getPointId(), TimePoint.Time_Night.getPointId()};
    /**
     * Same order and length as DEFAULT_POINTS: 00:00, 05:00, 08:00, 10:30, 12:30, 16:30, 18:30 and
     * 21:00.
     */
    static final int[] DEFAULT_STARTS = {0, 5 * 60, 8 * 60, 10 * 60 + 30, 12 * 60 + 30, 16 * 60 + 30, 18 * 60 + 30, 21 * 60};

    private static ReminderDatabase instance;

    /**
     * Synchronized, so two threads asking at once still get the same single helper.
     */
    public static synchronized ReminderDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ReminderDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private ReminderDatabase(Context context) {
        super(context, "reminder.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key. Nothing in it stops duplicate rows for a uid;
        // insertDefaultMonitorPlan writes only when the uid has none.
        db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT, point INTEGER, start INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Gives the user the default monitor plan unless one is stored already.
     */
    public void insertDefaultMonitorPlan(String sn) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE, null, "uid=?", new String[]{sn}, null, null, null);
        // Any single row counts as a stored plan, and a partial plan is not filled in.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            for (int i = 0; i < DEFAULT_POINTS.length; i++) {
                ContentValues values = new ContentValues();
                values.put("uid", sn);
                values.put("point", DEFAULT_POINTS[i]);
                values.put("start", DEFAULT_STARTS[i]);
                db.insert(TABLE, null, values);
            }
        }
    }

    /**
     * The user's monitor plan; the default one while none is stored.
     */
    public MonitorPlan queryMonitorPlan(String sn) {
        // Ordered by start so the arrays come out ascending, as MonitorPlan's search needs.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"point", "start"}, "uid=?",
                new String[]{sn}, null, null, "start");
        // With no rows, the static default arrays are passed on as they are and nothing is
        // written.
        if (cursor.getCount() == 0) {
            cursor.close();
            return new MonitorPlan(DEFAULT_POINTS, DEFAULT_STARTS);
        }
        int[] points = new int[cursor.getCount()];
        int[] starts = new int[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            points[i] = cursor.getInt(0);
            starts[i] = cursor.getInt(1);
        }
        cursor.close();
        return new MonitorPlan(points, starts);
    }
}
