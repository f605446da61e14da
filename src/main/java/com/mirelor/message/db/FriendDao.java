/*
 * SQLite store of friend rows keyed by the pair (uid, did), reached through one shared helper.
 * Writes go through getWritableDatabase, and reads go through the private query, which turns each
 * row into a ModelFriend in _id order. Callers pass the active user's sn as uid, so each user sees
 * only their own rows.
 */
package com.mirelor.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;

import java.util.ArrayList;

/**
 * The local friend list of each user (uid = the user's sn, did = the friend).
 */
public class FriendDao extends SQLiteOpenHelper {

    private static final String TABLE = "friend";
    private static FriendDao instance;
    private final Context context;

    private FriendDao(Context context) {
        // The database file is friend.db at version 1; raising the version runs onUpgrade, which
        // drops every stored friend.
        super(context, "friend.db", null, 1);
        this.context = context;
    }

    /** One helper for the application; a new application (as in each test) gets its own. */
    public static synchronized FriendDao getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FriendDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE clause makes a second insert of the same (uid, did) replace the old row
        // instead of failing; the replacement gets a new _id, so it moves to the end of the _id
        // order.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, did TEXT,"
                + " name TEXT, UNIQUE (uid, did) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insertFriend(ModelFriend friend) {
        ContentValues values = new ContentValues();
        values.put("uid", friend.getUid());
        values.put("did", friend.getDid());
        values.put("name", friend.getName());
        // The returned row id is ignored; because of REPLACE on conflict, a duplicate pair raises
        // no error.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** All friends of the user sn; never null. */
    public ArrayList<ModelFriend> queryFriends(String sn) {
        return query("uid = ?", new String[]{sn});
    }

    /** The friends of the user sn of one kind (every friend is of the one kind FRIEND); never null. */
    public ArrayList<ModelFriend> queryFamilys(String sn, FriendType type) {
        return queryFriends(sn);
    }

    public ModelFriend queryFriend(String sn, String did) {
        ArrayList<ModelFriend> friends = query("uid = ? AND did = ?", new String[]{sn, did});
        // At most one row can match, because (uid, did) is unique; null when the user has no such
        // friend.
        return friends.isEmpty() ? null : friends.get(0);
    }

    public void deleteFriend(String sn, String did) {
        // Deleting a pair that is not stored removes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "uid = ? AND did = ?", new String[]{sn, did});
    }

    private ArrayList<ModelFriend> query(String selection, String[] args) {
        ArrayList<ModelFriend> friends = new ArrayList<>();
        // Sorted by _id, that is, by insertion order, with a replaced row counted at its latest
        // insert.
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                friends.add(new ModelFriend(c.getString(c.getColumnIndex("uid")), c.getString(c.getColumnIndex("did")),
                        c.getString(c.getColumnIndex("name"))));
            }
        } finally {
            // Closed in finally so that an exception while reading rows does not leak the cursor.
            c.close();
        }
        return friends;
    }
}
