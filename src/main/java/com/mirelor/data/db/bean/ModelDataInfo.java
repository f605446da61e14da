/*
 * Stores one value per user, the earliest data time, which is set from the server's JSON and saved
 * by DataDbHelper in its own table.
 */
package com.mirelor.data.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.data.db.DataContract;

import org.json.JSONObject;

/**
 * What is known of one user's (uid) data: the time (ms) of the earliest reading the server holds.
 */
public class ModelDataInfo extends ModelDataBase {
    public static final String TABLE = DataContract.DataInfoTable.PATH;

    /**
     * 0 for an info that was never stored or received.
     */
    private long minDataTime;

    public static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + getCommSql() + "minDataTime LONG)";
    }

    /** Reads the earliest data time from the server's reply. */
    public void dataFromJsonMinDataTime(JSONObject json) {
        // optLong gives 0 when the key is missing, the same as an empty info.
        minDataTime = json.optLong("min_data_time");
    }

    public long getMinDataTime() {
        return minDataTime;
    }

    public void setMinDataTime(long minDataTime) {
        this.minDataTime = minDataTime;
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        values.put("minDataTime", minDataTime);
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        // Read unconditionally, so the column must be in the cursor.
        minDataTime = cursor.getLong(cursor.getColumnIndex("minDataTime"));
    }
}
