/*
 * Keeps patients in patients.db, one row per doctor sn and patient did, so the same patient may
 * appear under several doctors. One shared instance serves the app. Both queries go through a
 * private cursor loop that maps rows to ModelPatient and return them sorted by group, then name.
 * updatePatient maps a ModelPatient back to columns.
 */
package com.mirelor.doctor.patients.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirelor.doctor.patients.bean.ModelPatient;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor's patients, kept per doctor account (sn) in their own small database.
 */
public class PatientDbHelper extends SQLiteOpenHelper {
    /**
     * Table name, visible within the package.
     */
    static final String TABLE = "patient";

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static PatientDbHelper instance;

    private PatientDbHelper(Context context) {
        super(context, "patients.db", null, 1);
    }

    /**
     * synchronized so that two threads calling at once cannot build two helpers; the helper keeps
     * the application context, not the caller's.
     */
    public static synchronized PatientDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PatientDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key (sn, did) lets one did occur once per doctor. The model's group is
        // stored in the column grp.
        db.execSQL("CREATE TABLE " + TABLE + " (sn TEXT, did TEXT, name TEXT, remarks TEXT, grp TEXT,"
                + " new_data TEXT, PRIMARY KEY (sn, did))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Writes the patient back to every doctor row that holds it. */
    public void updatePatient(ModelPatient patient) {
        // Matches on did alone, so the change reaches that patient under every sn. values() has no
        // sn column, so each row keeps its own sn. When no row matches, nothing is written.
        getWritableDatabase().update(TABLE, values(patient), "did = ?", new String[]{patient.getDid()});
    }

    /** The patient did of doctor sn, or null. */
    public ModelPatient queryPatient(String sn, String did) {
        // With the (sn, did) key at most one row can match; an empty list gives null.
        List<ModelPatient> list = query("sn = ? AND did = ?", new String[]{sn, did});
        return list.isEmpty() ? null : list.get(0);
    }

    /** All patients of doctor sn, by group then name. */
    public List<ModelPatient> queryPatients(String sn) {
        return query("sn = ?", new String[]{sn});
    }

    private List<ModelPatient> query(String selection, String[] args) {
        List<ModelPatient> list = new ArrayList<ModelPatient>();
        // A null projection reads all columns. Ordering by grp, then name, gives the order both
        // public queries return.
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "grp, name");
        try {
            while (c.moveToNext()) {
                ModelPatient p = new ModelPatient(c.getString(c.getColumnIndex("did")), c.getString(c.getColumnIndex("name")),
                        c.getString(c.getColumnIndex("remarks")), c.getString(c.getColumnIndex("grp")));
                // Replaces the "0" that the constructor set with the stored count, which is null
                // if none was written.
                p.setNewData(c.getString(c.getColumnIndex("new_data")));
                list.add(p);
            }
        } finally {
            // The cursor is closed even if a read throws.
            c.close();
        }
        return list;
    }

    /**
     * Maps the fields onto their columns; the model's group goes to grp.
     */
    private static ContentValues values(ModelPatient patient) {
        ContentValues values = new ContentValues();
        values.put("did", patient.getDid());
        values.put("name", patient.getName());
        values.put("remarks", patient.getRemarks());
        values.put("grp", patient.getGroup());
        values.put("new_data", patient.getNewData());
        return values;
    }
}
