/*
 * Keeps the picker items in a local SQLite database, storage.db, separate from the content
 * provider. onCreate seeds the table once with the COMMON list under fixed ids. User items are
 * added with random UUID ids. Queries rebuild StorageBeans from rows sorted common-first, then by
 * name.
 */
package com.mirelor.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirelor.data.db.bean.StorageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The items of the food, sport and drug pickers: a starting list of common ones, and those the
 * user adds.
 */
public class StorageDbManager extends SQLiteOpenHelper {
    static final String TABLE = "storage";
    /**
     * Pairs of type and name. A pair's index gives its did (c0, c1 and so on), so the order fixes
     * the ids in a freshly created database.
     */
    static final String[][] COMMON = {
            {"food", "Rice"}, {"food", "Bread"}, {"food", "Noodles"}, {"food", "Apple"}, {"food", "Milk"},
            {"sport", "Walking"}, {"sport", "Running"}, {"sport", "Cycling"}, {"sport", "Swimming"},
            {"drug", "Metformin"}, {"drug", "Gliclazide"}, {"drug", "Insulin glargine"}};

    private static StorageDbManager instance;
    private final Context context;

    private StorageDbManager(Context context) {
        super(context, "storage.db", null, 1);
        this.context = context;
    }

    /**
     * One instance per application context, as in DataDbHelper, so all callers share one open
     * database.
     */
    public static synchronized StorageDbManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new StorageDbManager(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: query reads did, name, type and common by position, 0 to 3.
        db.execSQL("CREATE TABLE " + TABLE + " (did TEXT PRIMARY KEY, name TEXT, type TEXT, common INTEGER)");
        for (int i = 0; i < COMMON.length; i++) {
            insert(db, new StorageBean("c" + i, COMMON[i][1], COMMON[i][0], true));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static void insert(SQLiteDatabase db, StorageBean bean) {
        ContentValues values = new ContentValues();
        values.put("did", bean.getDid());
        values.put("name", bean.getName());
        values.put("type", bean.getType());
        values.put("common", bean.isCommonFood() ? 1 : 0);
        // REPLACE makes a write to an existing did overwrite its row, which is how renames work.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Adds (or renames) a user's item; a new one gets a new did. */
    public StorageBean saveStorageBean(StorageBean bean) {
        // Only items without a did get one. A bean that already has a did keeps it and its common
        // flag, so resaving a seeded item replaces that row.
        if (bean.getDid() == null) {
            bean = new StorageBean(UUID.randomUUID().toString(), bean.getName(), bean.getType(), false);
        }
        insert(getWritableDatabase(), bean);
        return bean;
    }

    /** The items of type, common ones first, by name. */
    public List<StorageBean> queryStorageBeans(String type) {
        return query("type = ?", new String[]{type});
    }

    public StorageBean queryStorageBeanBySDid(String did) {
        List<StorageBean> list = query("did = ?", new String[]{did});
        return list.isEmpty() ? null : list.get(0);
    }

    private List<StorageBean> query(String selection, String[] args) {
        List<StorageBean> list = new ArrayList<StorageBean>();
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "common DESC, name");
        try {
            while (c.moveToNext()) {
                // A null projection returns all columns in table order, which these indexes depend
                // on; common is stored as 1 or 0.
                list.add(new StorageBean(c.getString(0), c.getString(1), c.getString(2), c.getInt(3) == 1));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
