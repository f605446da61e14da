/*
 * Keeps the device's local user data in one SQLite database: signed-in users, timestamped
 * behaviour codes, health profiles, account phone numbers and users' pictures, each in its own
 * table. Callers get the single helper from getInstance and then call the save and query methods.
 * Those methods open the database on demand through getWritableDatabase or getReadableDatabase.
 * Writes to user, safe_info and pic_info go by each table's primary key, so saving the same sn or
 * network path again replaces or keeps the earlier row instead of adding one. Every query closes
 * its cursor in a finally block before it returns.
 */
package com.mirelor.user.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.user.db.bean.PicBeanInfo;
import com.mirelor.user.db.bean.SafeInfoBean;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who logged in on this device, and what they did (behaviour codes).
 */
public class UserDbHelper extends SQLiteOpenHelper {

    /**
     * Shared helper, replaced whenever a different application context asks for it.
     */
    private static UserDbHelper instance;

    /**
     * Opens the database, marks which application the singleton belongs to, and is handed to
     * UserSwitcher and the broadcast on logout.
     */
    private final Context app;

    private UserDbHelper(Context app) {
        // Version 1 with no cursor factory; onCreate builds the tables the first time the file is
        // opened.
        super(app, "mirelor_user.db", null, 1);
        this.app = app;
    }

    public static synchronized UserDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity: a new application object gets a new helper on the same file name
        // instead of one holding the old context.
        if (instance == null || instance.app != app) {
            instance = new UserDbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sn is the primary key, so there is one row per user, and saveUser replaces it.
        db.execSQL("CREATE TABLE user (sn TEXT PRIMARY KEY, name TEXT, access_token TEXT, signature TEXT, third_id TEXT)");
        // The only table with a generated key, so repeating a code adds another row.
        db.execSQL("CREATE TABLE user_behavior (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE user_info (sn TEXT PRIMARY KEY, dm_type INTEGER, health TEXT)");
        // network_path is the key, so addPicInfo's ignore and updatePicInfo's match both go by it;
        // sn holds the owner.
        db.execSQL("CREATE TABLE pic_info (network_path TEXT PRIMARY KEY, did TEXT, sn TEXT, flag TEXT, date TEXT,"
                + " local_path TEXT)");
        db.execSQL("CREATE TABLE safe_info (sn TEXT PRIMARY KEY, mobile_number TEXT)");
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
        // CONFLICT_REPLACE deletes the row with the same sn and inserts this one, so a field that
        // is null on user is stored as null and is not kept from the earlier row.
        getWritableDatabase().insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public User getUserBySn(String sn) {
        Cursor c = getReadableDatabase().query("user", null, "sn = ?", new String[]{sn}, null, null, null);
        try {
            // sn is the primary key, so at most one row matches; with no row the result is null.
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
        // No ordering is given, so users come back in whatever order SQLite returns them.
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
        // Seconds since the epoch: 1234567 ms stores 1234.
        values.put("time", System.currentTimeMillis() / 1000L);
        getWritableDatabase().insert("user_behavior", null, values);
    }

    /**
     * Logs out: the temporary user becomes the active one, and the tabs learn of it (UI action 49).
     */
    public void switchToTempUser() {
        // The active user is switched first, so anything reacting to the broadcast already sees
        // the temporary user.
        com.mirelor.user.interf.UserSwitcher.switchToTemp(app);
        UIBroadcastReceiver.sendBroadcast(app, 49, null);
    }

    /**
     * @return sn's health profile, or null when none is stored
     */
    public UserInfo getUserInfoBySn(String sn) {
        Cursor c = getReadableDatabase().query("user_info", null, "sn = ?", new String[]{sn}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            UserInfo info = new UserInfo();
            // sn comes from the argument, not from the row; the where clause makes the two equal.
            info.setSn(sn);
            info.setDmType(c.getInt(c.getColumnIndex("dm_type")));
            info.setHealth(c.getString(c.getColumnIndex("health")));
            return info;
        } finally {
            c.close();
        }
    }

    /**
     * @return what secures sn's account, as last fetched from the server, or null when never fetched
     */
    public SafeInfoBean getSafeInfoBySn(String sn) {
        Cursor c = getReadableDatabase().query("safe_info", null, "sn = ?", new String[]{sn}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            SafeInfoBean bean = new SafeInfoBean();
            // Only the phone number is read back; the bean has no sn.
            bean.setMobile_number(c.getString(c.getColumnIndex("mobile_number")));
            return bean;
        } finally {
            c.close();
        }
    }

    public void saveSafeInfo(String sn, SafeInfoBean bean) {
        ContentValues values = new ContentValues();
        values.put("sn", sn);
        values.put("mobile_number", bean.getMobile_number());
        // Replaces any earlier row for sn, so the table keeps only the latest value per user.
        getWritableDatabase().insertWithOnConflict("safe_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- pictures of users (kept by their network path; sn is the owner)

    /** Stores a picture unless its network path is stored already. */
    public void addPicInfo(PicBeanInfo info) {
        // An ignored insert leaves the stored row, including its local_path, untouched.
        getWritableDatabase().insertWithOnConflict("pic_info", null, picValues(info), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Rewrites the stored picture with the same network path. */
    public void updatePicInfo(PicBeanInfo info) {
        // All six columns are overwritten, so a null localPath on info clears the stored one; if
        // no row has that path, nothing changes.
        getWritableDatabase().update("pic_info", picValues(info), "network_path = ?", new String[]{info.getNetworkPath()});
    }

    public void deletePicInfo(PicBeanInfo info) {
        getWritableDatabase().delete("pic_info", "network_path = ?", new String[]{info.getNetworkPath()});
    }

    /** Drops the pictures of a friend (kept under the friend's did). */
    public void deletePicInfoByUser(ModelFriend friend) {
        // Matches the sn column against the friend's did.
        getWritableDatabase().delete("pic_info", "sn = ?", new String[]{friend.getDid()});
    }

    public PicBeanInfo queryPicInfoByNetworkPath(String networkPath) {
        List<PicBeanInfo> infos = queryPicInfos("network_path = ?", new String[]{networkPath});
        // network_path is the key, so the list holds at most one picture.
        return infos.isEmpty() ? null : infos.get(0);
    }

    public ArrayList<PicBeanInfo> queryPicInfoBySNAndFlag(String sn, String flag) {
        return queryPicInfos("sn = ? AND flag = ?", new String[]{sn, flag});
    }

    /** The pictures owned by sn, whatever their flag. */
    public ArrayList<PicBeanInfo> queryPicInfoBySN(String sn) {
        return queryPicInfos("sn = ?", new String[]{sn});
    }

    private ArrayList<PicBeanInfo> queryPicInfos(String selection, String[] args) {
        ArrayList<PicBeanInfo> infos = new ArrayList<PicBeanInfo>();
        // Sorted ascending by the TEXT date column, so values compare as text: "10" sorts before
        // "9".
        Cursor c = getReadableDatabase().query("pic_info", null, selection, args, null, null, "date");
        try {
            while (c.moveToNext()) {
                PicBeanInfo info = new PicBeanInfo();
                info.setNetworkPath(c.getString(c.getColumnIndex("network_path")));
                info.setDid(c.getString(c.getColumnIndex("did")));
                info.setSn(c.getString(c.getColumnIndex("sn")));
                info.setFlag(c.getString(c.getColumnIndex("flag")));
                info.setDate(c.getString(c.getColumnIndex("date")));
                info.setLocalPath(c.getString(c.getColumnIndex("local_path")));
                infos.add(info);
            }
        } finally {
            c.close();
        }
        return infos;
    }

    /**
     * Shared by addPicInfo and updatePicInfo, so both write the same six columns.
     */
    private static ContentValues picValues(PicBeanInfo info) {
        ContentValues values = new ContentValues();
        values.put("network_path", info.getNetworkPath());
        values.put("did", info.getDid());
        values.put("sn", info.getSn());
        values.put("flag", info.getFlag());
        values.put("date", info.getDate());
        values.put("local_path", info.getLocalPath());
        return values;
    }

    private static User read(Cursor c) {
        // temp is always false here, so a user read back reports isTemp false whatever it was when
        // saved.
        User user = new User(c.getString(c.getColumnIndex("sn")), c.getString(c.getColumnIndex("name")),
                c.getString(c.getColumnIndex("access_token")), false);
        user.setSignature(c.getString(c.getColumnIndex("signature")));
        user.setThirdId(c.getString(c.getColumnIndex("third_id")));
        return user;
    }
}
