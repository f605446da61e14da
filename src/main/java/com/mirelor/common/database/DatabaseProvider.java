/*
 * Maps content URIs on one authority straight onto tables of DatabaseHelper's database. table()
 * checks the first path segment against PATHS and uses it as the table name. query, insert, delete
 * and update run on that table, and each change notifies observers of the same URI, which query
 * registers its cursors on.
 */
package com.mirelor.common.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mirelor.data.db.DataContract;
import com.mirelor.insulink.InsulinkContract;
import com.mirelor.rankinglist.provider.RankingContract;
import com.mirelor.settings.db.bean.ModelSettingNotice;

import java.util.Arrays;
import java.util.List;

/**
 * Serves content://com.mirelor.oversea/&lt;path&gt; for every contract path whose table
 * {@link DatabaseHelper} makes; the path is the name of the table.
 */
public class DatabaseProvider extends ContentProvider {

    /**
     * Every table served must be listed here as well as created in DatabaseHelper; a path missing
     * here is rejected.
     */
    static final List<String> PATHS = Arrays.asList(
            DataContract.DataTable.PATH, DataContract.DrugTable.PATH, DataContract.FoodTable.PATH,
            DataContract.SportTable.PATH, DataContract.DataSettingsTable.PATH,
            DataContract.DataInfoTable.PATH, RankingContract.RankingTable.PATH,
            InsulinkContract.InsulinkTable.PATH, InsulinkContract.PlanTable.PATH,
            InsulinkContract.VersionTable.PATH, ModelSettingNotice.TABLE);

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        // Only the first segment counts, so a URI ending in table/5 reaches the whole table, not
        // row 5.
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !PATHS.contains(segments.get(0)))
            throw new IllegalArgumentException("Unknown URI " + uri);
        return segments.get(0);
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
        // Watches the request URI, so a later insert, delete or update on that URI makes the
        // cursor's observers reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Always a directory type, since the URIs here never name a single row.
        return "vnd.android.cursor.dir/vnd." + BaseContract.AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLite's insert returns -1 on failure; null is then returned and nothing is notified.
        if (id < 0)
            return null;
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        // Observers are told only when rows actually changed.
        if (count > 0)
            notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.update(table(uri), values, selection, selectionArgs);
        if (count > 0)
            notifyChange(uri);
        return count;
    }
}
