/*
 * Keeps three [low, high] target pairs and picks one per time point: after-meal points use after,
 * Time_Random uses random, and every other point uses before. Each pair is stored as two columns
 * and parceled as a float array, in the same before, after, random order on both sides.
 */
package com.mirelor.data.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.data.db.DataContract;
import com.mirelor.foodsport.db.model.TimePoint;

/**
 * One user's (uid) target ranges (mmol/L): before meals (with dawn and bedtime), after meals, and
 * at random times.
 */
public class ModelDataSettings extends ModelDataBase {
    public static final String TABLE = DataContract.DataSettingsTable.PATH;

    /**
     * Defaults used until a stored row is read, for example 4.4 to 7.0 before meals.
     */
    private float[] before = {4.4f, 7.0f};
    private float[] after = {4.4f, 10.0f};
    private float[] random = {4.4f, 11.1f};

    public ModelDataSettings() {
    }

    /**
     * Reads the arrays in the order writeToParcel writes them.
     */
    protected ModelDataSettings(Parcel in) {
        super(in);
        before = in.createFloatArray();
        after = in.createFloatArray();
        random = in.createFloatArray();
    }

    /**
     * Six REAL columns after the common ones, named as in getValues.
     */
    public static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + getCommSql()
                + "beforeLow REAL, beforeHigh REAL, afterLow REAL, afterHigh REAL, randomLow REAL, randomHigh REAL)";
    }

    /** The [low, high] target of a reading taken at point. */
    public float[] getSettingRangByTimePoint(TimePoint point) {
        // Returns the field array itself, not a copy, so writing into the result changes these
        // settings.
        switch (point) {
            case Time_Breakfast_After:
            case Time_Lunch_After:
            case Time_Supper_After:
                return after;
            case Time_Random:
                return random;
            default:
                // For example, Time_Breakfast_Before falls here and gets 4.4 to 7.0 by default.
                return before;
        }
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        // In every pair, index 0 is low and index 1 is high, matching the column names.
        values.put("beforeLow", before[0]);
        values.put("beforeHigh", before[1]);
        values.put("afterLow", after[0]);
        values.put("afterHigh", after[1]);
        values.put("randomLow", random[0]);
        values.put("randomHigh", random[1]);
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        // Fresh arrays replace the defaults, and all six columns must be in the cursor.
        before = new float[]{cursor.getFloat(cursor.getColumnIndex("beforeLow")), cursor.getFloat(cursor.getColumnIndex("beforeHigh"))};
        after = new float[]{cursor.getFloat(cursor.getColumnIndex("afterLow")), cursor.getFloat(cursor.getColumnIndex("afterHigh"))};
        random = new float[]{cursor.getFloat(cursor.getColumnIndex("randomLow")), cursor.getFloat(cursor.getColumnIndex("randomHigh"))};
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloatArray(before);
        dest.writeFloatArray(after);
        dest.writeFloatArray(random);
    }

    public static final Parcelable.Creator<ModelDataSettings> CREATOR = new Parcelable.Creator<ModelDataSettings>() {
        @Override
        public ModelDataSettings createFromParcel(Parcel in) {
            return new ModelDataSettings(in);
        }

        @Override
        public ModelDataSettings[] newArray(int size) {
            return new ModelDataSettings[size];
        }
    };
}
