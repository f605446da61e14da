/*
 * Reads and writes each user's readings, target settings and data info through the
 * ContentResolver, keyed by uid. A reading's drugs, foods and sports live in three child tables
 * linked by dataId. Saving a record rewrites all its child rows, and every record read back has
 * them loaded again, so records always travel with their items. Settings and info are one row per
 * uid: they are written by update-else-insert and read into objects that keep their defaults when
 * no row exists. getStatistic works on any list of readings and needs no database.
 */
package com.mirelor.data.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataInfo;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The readings, target settings and data info of each user (uid = the user's sn), kept through
 * the app's content provider, and the statistics computed from them.
 */
public class DataDbHelper {
    /**
     * One day in ms; day windows run this long from local midnight.
     */
    static final long DAY = 24L * 3600 * 1000;

    private static DataDbHelper instance;

    private final Context context;
    private final ContentResolver resolver;

    private DataDbHelper(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Keeps one helper per application context and rebuilds it when a different one is passed. The
     * helper holds only the application context, so a passed Activity is not kept alive by the
     * singleton.
     */
    public static synchronized DataDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DataDbHelper(app);
        }
        return instance;
    }

    /** Stores a new reading; sync marks it for upload. Returns its row id, or -1. */
    public long insertData(ModelData data, boolean sync) {
        // markModify is called before getValues, so the mark is part of the row written.
        if (sync) data.markModify();
        Uri uri = resolver.insert(DataContract.DataTable.AUTHORITY_URI, data.getValues());
        long id = uri == null ? -1 : ContentUris.parseId(uri);
        // Child rows need the new id as their dataId, so they are saved only after a successful
        // insert; a failed insert leaves the items unsaved.
        if (id > 0) {
            data.setId(id);
            saveItems(data);
        }
        return id;
    }

    /** Stores the record's drugs, foods and sports in place of the old ones. */
    private void saveItems(ModelData data) {
        saveItems(DataContract.DrugTable.AUTHORITY_URI, data.getId(), data.getDrugList());
        saveItems(DataContract.FoodTable.AUTHORITY_URI, data.getId(), data.getFoodList());
        saveItems(DataContract.SportTable.AUTHORITY_URI, data.getId(), data.getSportList());
    }

    /** Writes items as the rows of uri that name the record dataId, in place of the old ones. */
    private void saveItems(Uri uri, long dataId, List<ModelDataBase> items) {
        // An empty list just clears the record's rows. All old rows are removed, whatever their
        // deleted flag, before the new ones are inserted.
        String[] args = new String[]{String.valueOf(dataId)};
        resolver.delete(uri, "dataId = ?", args);
        for (ModelDataBase item : items) {
            ContentValues values = item.getValues();
            values.put("dataId", dataId);
            resolver.insert(uri, values);
        }
    }

    /** The record's rows of uri: ModelDrugs from drug_table, ModelFoods from food_table and sport_table. */
    private ArrayList<ModelDataBase> queryItems(Uri uri, long dataId) {
        ArrayList<ModelDataBase> items = new ArrayList<ModelDataBase>();
        // Rows flagged deleted are skipped, and ordering by id gives the items a fixed order.
        Cursor c = resolver.query(uri, null, "dataId = ? AND deleted = 0",
                new String[]{String.valueOf(dataId)}, "id");
        if (c == null) return items;
        try {
            while (c.moveToNext()) {
                ModelDataBase item = DataContract.DrugTable.AUTHORITY_URI.equals(uri)
                        ? new ModelDrug() : new ModelFood();
                item.getValuesFromCursor(c);
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    /** Writes a stored reading back; sync marks it for upload. */
    public int updateData(ModelData data, boolean sync) {
        if (sync) data.markModify();
        int rows = resolver.update(DataContract.DataTable.AUTHORITY_URI, data.getValues(), "id = ?",
                new String[]{String.valueOf(data.getId())});
        // Child rows are rewritten only when the record row existed; updating an unknown id
        // changes nothing.
        if (rows > 0) saveItems(data);
        return rows;
    }

    /** sn's readings taken from from to to (ms), newest first. */
    public List<ModelData> queryData(String sn, long from, long to) {
        // from is inclusive and to is exclusive.
        return query("uid = ? AND deleted = 0 AND dataTime >= ? AND dataTime < ?",
                new String[]{sn, String.valueOf(from), String.valueOf(to)});
    }

    /** All of sn's readings, newest first, the deleted ones too if withDeleted. */
    public List<ModelData> queryData(String sn, boolean withDeleted) {
        return withDeleted ? query("uid = ?", new String[]{sn})
                : query("uid = ? AND deleted = 0", new String[]{sn});
    }

    /** sn's newest reading, or null. */
    public ModelData getLastestData(String sn) {
        // query sorts newest first, so the first row is the latest; unlike getLatestData(sn,
        // false), no value filter applies.
        List<ModelData> list = query("uid = ? AND deleted = 0", new String[]{sn});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * sn's newest record, never null (an empty one when there is none): with insulink any record,
     * pen doses included; else the newest blood reading.
     */
    public ModelData getLatestData(String sn, boolean insulink) {
        List<ModelData> list = insulink ? query("uid = ? AND deleted = 0", new String[]{sn})
                : query("uid = ? AND deleted = 0 AND value > 0", new String[]{sn});
        // Returning an empty ModelData rather than null lets callers read its fields without a
        // check; its value and dataTime are both 0.
        return list.isEmpty() ? new ModelData() : list.get(0);
    }

    /** uid's newest record on the day of time (ms) at point, or null. */
    public ModelData getOneDayUserLatestData(String uid, long time, TimePoint point) {
        return getOneDayUserLatestDataNotThis(uid, time, point, null);
    }

    /** The day's record at point that pen doses are merged into, or null. */
    public ModelData getModelDataFromInsulink(String uid, long time, TimePoint point) {
        return getOneDayUserLatestData(uid, time, point);
    }

    /** uid's newest record on the day of time (ms) at point, other than not, or null. */
    public ModelData getOneDayUserLatestDataNotThis(String uid, long time, TimePoint point, ModelData not) {
        long start = dayStart(time);
        // The timePoint column holds the point's id, so the argument is getPointId, matching what
        // getValues stores.
        List<ModelData> list = query("uid = ? AND deleted = 0 AND timePoint = ? AND dataTime >= ? AND dataTime < ?",
                new String[]{uid, String.valueOf(point.getPointId()), String.valueOf(start), String.valueOf(start + DAY)});
        for (ModelData data : list) {
            // Records are compared by id, so a copy of not with the same id is also skipped. The
            // list is newest first, so the first other record is the latest.
            if (not == null || data.getId() != not.getId()) return data;
        }
        return null;
    }

    /** sn's target settings; the default targets when none are stored. */
    public ModelDataSettings querySettings(String sn) {
        // Defaults are set first and are overwritten only when a stored row is found.
        ModelDataSettings settings = new ModelDataSettings();
        settings.setUid(sn);
        readOne(DataContract.DataSettingsTable.AUTHORITY_URI, sn, settings);
        return settings;
    }

    public void updateSettings(ModelDataSettings settings) {
        write(DataContract.DataSettingsTable.AUTHORITY_URI, settings);
    }

    /** sn's data info; an empty one (min time 0) when none is stored. */
    public ModelDataInfo queryModelDataInfo(String sn) {
        ModelDataInfo info = new ModelDataInfo();
        info.setUid(sn);
        readOne(DataContract.DataInfoTable.AUTHORITY_URI, sn, info);
        return info;
    }

    public void updateDataInfoMinTime(ModelDataInfo info) {
        write(DataContract.DataInfoTable.AUTHORITY_URI, info);
    }

    /** Statistics of sn's readings of the 30 days up to now (ms). */
    public ModelStatistic getLastMonthStatistic(String sn, ModelDataSettings settings, long now, boolean insulink) {
        // The end is now + 1 because queryData's upper bound is exclusive, so a reading taken
        // exactly at now is counted.
        return getStatistic(queryData(sn, now - 30 * DAY, now + 1), settings);
    }

    /** Statistics of sn's readings of the 28 days up to now (ms). */
    public ModelStatistic getLast28DayStatistic(String sn, ModelDataSettings settings, long now) {
        return getStatistic(queryData(sn, now - 28 * DAY, now + 1), settings);
    }

    /** Statistics of the blood readings (value > 0) in list against settings' targets. */
    public static ModelStatistic getStatistic(List<ModelData> list, ModelDataSettings settings) {
        ModelStatistic statistic = new ModelStatistic();
        float sum = 0;
        int inRange = 0;
        for (ModelData data : list) {
            float value = data.getValue();
            // Records with no blood value (0 or less) count toward nothing, not even the total.
            if (value <= 0) continue;
            float[] range = settings.getSettingRangByTimePoint(data.getTimePoint());
            // Bounds are inclusive, and each reading lands in exactly one of high, low or in
            // range.
            if (value > range[1]) statistic.high++;
            else if (value < range[0]) statistic.low++;
            else inRange++;
            sum += value;
            statistic.count++;
        }
        // Example: readings of 5 and 8 under the default before-meal target of 4.4 to 7.0, plus a
        // 0 that is skipped, give count 2, high 1, average 6.5, in-range rate 0.5 and HbA1c (6.5 +
        // 2.59) / 1.59 ≈ 5.72. With no blood readings these fields keep the statistic's defaults.
        if (statistic.count > 0) {
            statistic.average = sum / statistic.count;
            statistic.inRangeRate = (float) inRange / statistic.count;
            // HbA1c (%) estimated from the average glucose (mmol/L).
            statistic.hba1c = (statistic.average + 2.59f) / 1.59f;
        }
        return statistic;
    }

    /**
     * Local midnight of time's day, in the device's default time zone.
     */
    static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private List<ModelData> query(String selection, String[] args) {
        List<ModelData> list = new ArrayList<ModelData>();
        // Newest first, with id DESC breaking ties between records that share a time, so the
        // higher id comes first.
        Cursor c = resolver.query(DataContract.DataTable.AUTHORITY_URI, null, selection, args, "dataTime DESC, id DESC");
        if (c == null) return list;
        try {
            while (c.moveToNext()) {
                ModelData data = new ModelData();
                data.getValuesFromCursor(c);
                // Three extra queries per record load its items, so each row returned costs four
                // queries.
                data.setDrugList(queryItems(DataContract.DrugTable.AUTHORITY_URI, data.getId()));
                data.setFoodList(queryItems(DataContract.FoodTable.AUTHORITY_URI, data.getId()));
                // Sports are appended to the new record's empty list, because ModelData has no
                // setter for it.
                data.getSportList().addAll(queryItems(DataContract.SportTable.AUTHORITY_URI, data.getId()));
                list.add(data);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private void readOne(Uri uri, String uid, ModelDataBase model) {
        Cursor c = resolver.query(uri, null, "uid = ?", new String[]{uid}, null);
        // A null cursor, or a cursor with no row, leaves model at its defaults.
        if (c == null) return;
        try {
            // Only the first row for the uid is read.
            if (c.moveToFirst()) model.getValuesFromCursor(c);
        } finally {
            c.close();
        }
    }

    private void write(Uri uri, ModelDataBase model) {
        // Update-else-insert keyed by uid, which keeps at most one row per uid as long as rows are
        // written only here.
        if (resolver.update(uri, model.getValues(), "uid = ?", new String[]{model.getUid()}) == 0) {
            resolver.insert(uri, model.getValues());
        }
    }
}
