/*
 * Stores, in the SQLite file doctor_account.db, one row per account sn with the time a doctor
 * confirmed it. A second confirmation of the same sn replaces the first row, so only the latest
 * time is kept.
 */
package com.mirelor.doctor.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The doctors' confirmations of their patients' accounts, by patient sn. */
public class DoctorAccountDb extends SQLiteOpenHelper {
    private DoctorAccountDb(Context context) {
        // Schema version 1; the confirmation table is built by onCreate the first time the
        // database is opened.
        super(context, "doctor_account.db", null, 1);
    }

    public static DoctorAccountDb getInstance(Context context) {
        // Builds a new helper on each call, holding the application context rather than the
        // caller's.
        return new DoctorAccountDb(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE confirmation (sn TEXT PRIMARY KEY, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records that a doctor confirmed the account sn (a push with push_id -1). */
    public void doctorConfirmation(String sn) {
        ContentValues values = new ContentValues();
        values.put("sn", sn);
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE on the sn primary key turns a repeat into an overwrite: confirming "A"
        // at t1 and again at t2 leaves one row for "A", with time t2.
        getWritableDatabase().insertWithOnConflict("confirmation", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // The helper's database is closed after every write, so each confirmation opens it afresh.
        close();
    }
}
