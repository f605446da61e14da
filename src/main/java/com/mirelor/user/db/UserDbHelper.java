package com.mirelor.user.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who logged in on this device, and what they did (behaviour codes).
 */
public class UserDbHelper extends SQLiteOpenHelper {

    private static UserDbHelper instance;

    private final Context app;

    private UserDbHelper(Context app) {
        super(app, "mirelor_user.db", null, 1);
        this.app = app;
    }

    public static synchronized UserDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new UserDbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (sn TEXT PRIMARY KEY, name TEXT, access_token TEXT, signature TEXT, third_id TEXT)");
        db.execSQL("CREATE TABLE user_behavior (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts or replaces a logged-in user.
     */
    public void saveUser(User user) {
        ContentValues values = new ContentValues();
        values.put("sn", user.getSn());
        values.put("name", user.getName());
        values.put("access_token", user.getAccessToken());
        values.put("signature", user.getSignature());
        values.put("third_id", user.getThirdId());
        getWritableDatabase().insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public User getUserBySn(String sn) {
        Cursor c = getReadableDatabase().query("user", null, "sn = ?", new String[]{sn}, null, null, null);
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * @return every user who logged in on this device
     */
    public List<User> getAllUsers() {
        List<User> users = new ArrayList<User>();
        Cursor c = getReadableDatabase().query("user", null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                users.add(read(c));
            }
        } finally {
            c.close();
        }
        return users;
    }

    /**
     * Records that the user did something, under its behaviour code.
     */
    public void insertUserBehavior(String code) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("time", System.currentTimeMillis() / 1000L);
        getWritableDatabase().insert("user_behavior", null, values);
    }

    /**
     * Logs out: the temporary user becomes the active one.
     */
    public void switchToTempUser() {
        com.mirelor.user.interf.UserSwitcher.switchToTemp(app);
    }

    private static User read(Cursor c) {
        User user = new User(c.getString(c.getColumnIndex("sn")), c.getString(c.getColumnIndex("name")),
                c.getString(c.getColumnIndex("access_token")), false);
        user.setSignature(c.getString(c.getColumnIndex("signature")));
        user.setThirdId(c.getString(c.getColumnIndex("third_id")));
        return user;
    }
}
