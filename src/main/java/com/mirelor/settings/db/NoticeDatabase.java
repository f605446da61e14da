/*
 * Reads and writes notice recipients through the content resolver at the notice table's URI, using
 * one shared instance tied to the application context. Every read skips rows flagged deleted and
 * sorts by id. Deleting only sets the flag and rewrites the row, so the row and its id stay for
 * the sync. An insert gives the notice its new row id, and updates and deletes match the row by
 * that id.
 */
package com.mirelor.settings.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.common.database.BaseContract;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;

import java.util.ArrayList;

/**
 * The recipients of the test reminders (table {@link ModelSettingNotice#TABLE}), through the
 * app's content provider. A deleted notice stays as a row flagged deleted until it is synced.
 */
public class NoticeDatabase {

    static final Uri URI = Uri.parse("content://" + BaseContract.AUTHORITY + "/" + ModelSettingNotice.TABLE);

    private static NoticeDatabase instance;
    private final ContentResolver resolver;

    private NoticeDatabase(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    public static synchronized NoticeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeDatabase(context);
        }
        return instance;
    }

    private ArrayList<ModelSettingNotice> query(String selection, String[] args) {
        ArrayList<ModelSettingNotice> list = new ArrayList<ModelSettingNotice>();
        // The deleted filter is appended to the selection text, so each selection must be a
        // non-null, complete condition whose placeholders match args.
        Cursor cursor = resolver.query(URI, null, selection + " AND deleted=0", args, "id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ModelSettingNotice notice = new ModelSettingNotice();
                ModelSettingNotice.getValuesFromCursor(notice, cursor);
                list.add(notice);
            }
            cursor.close();
        }
        return list;
    }

    public ArrayList<ModelSettingNotice> queryNoticeByNoticeType(String sn, NoticeType type) {
        return query("uid=? AND type=?", new String[]{sn, String.valueOf(type.getTypeId())});
    }

    /** The user's notice for this phone number, or null. */
    public ModelSettingNotice queryNotice(String sn, String mobile) {
        ArrayList<ModelSettingNotice> list = query("uid=? AND mobile=?", new String[]{sn, mobile});
        // With several matches, the lowest id wins. A number whose only row is flagged deleted
        // gives null, so it can be added again.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores a new notice and gives it its row id; returns the id, or -1. */
    public long insertNotice(ModelSettingNotice notice) {
        Uri uri = resolver.insert(URI, notice.getValues());
        if (uri == null) {
            return -1;
        }
        // The new id is the last segment of the returned URI. Setting it on the notice lets later
        // updates and deletes find the row.
        notice.setId(ContentUris.parseId(uri));
        return notice.getId();
    }

    public int updateNotice(ModelSettingNotice notice) {
        // Returns the number of rows changed, which is 0 when no row has this id.
        return resolver.update(URI, notice.getValues(), "id=?", new String[]{String.valueOf(notice.getId())});
    }

    /** Flags the notice deleted (for the sync to report it); it no longer shows in the queries. */
    public int deleteNotice(ModelSettingNotice notice) {
        notice.setDeleted(true);
        return updateNotice(notice);
    }
}
