/*
 * Caches article rows in one SQLite table through a single helper per application context.
 * insertDataList writes a batch in one transaction, flagging each row by the given type and
 * storing the bean's own board index. deleteBeansByDatatype clears one kind of row before a
 * reload, and getBeansByAttr reads rows back by one column in insertion order. The unique key on
 * did, the flags and the board index, with ON CONFLICT REPLACE, makes a re-inserted article
 * replace its row, so one article can sit once as banner, once as recommend and once per board.
 */
package com.mirelor.study.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirelor.study.ArticalType;
import com.mirelor.study.bean.RecommandBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached article rows of the study boards. A row is a banner, recommend or board row
 * (flags isbanner / isrecommand, board number indicatorindex), kept in the order it came in.
 */
public class ArticalDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "artical";
    /**
     * Replaced whenever a call comes in with a different application context.
     */
    private static ArticalDatabase instance;
    private final Context context;

    private ArticalDatabase(Context context) {
        super(context, "artical.db", null, 1);
        this.context = context;
    }

    /** One helper for the application; a new application (as in each test) gets its own. */
    public static synchronized ArticalDatabase getInstance(Context context) {
        // The helper is only ever built on the application context, so passing an activity still
        // finds the existing helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ArticalDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The flags and the board index are TEXT, so rows are matched on strings such as "1", "0"
        // and "2".
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, did TEXT, subject TEXT,"
                + " pic TEXT, carousel TEXT, isbanner TEXT, isrecommand TEXT, indicatorindex TEXT,"
                + " UNIQUE (did, isbanner, isrecommand, indicatorindex) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, discarding the cached rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Rows whose column attr (isbanner, isrecommand or indicatorindex) holds value. */
    public ArrayList<RecommandBean> getBeansByAttr(String attr, String value) {
        ArrayList<RecommandBean> beans = new ArrayList<>();
        // attr is joined into the SQL as a column name and only value is bound. Ordering by _id
        // gives insertion order, and a row replaced through the unique key gets a new _id, so it
        // moves to the end.
        Cursor c = getReadableDatabase().query(TABLE, null, attr + " = ?", new String[]{value}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                beans.add(new RecommandBean(c.getString(c.getColumnIndex("did")), c.getString(c.getColumnIndex("subject")),
                        c.getString(c.getColumnIndex("pic")), c.getString(c.getColumnIndex("carousel")),
                        Integer.parseInt(c.getString(c.getColumnIndex("indicatorindex")))));
            }
        } finally {
            c.close();
        }
        return beans;
    }

    /**
     * Drops the cached rows of a kind before a full reload: all banner or recommend rows, or the
     * rows of board index for IndicatorType. The new beans are not needed to find them.
     */
    public void deleteBeansByDatatype(ArticalType type, int index, List<RecommandBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        if (type == ArticalType.BannerType) {
            db.delete(TABLE, "isbanner = ?", new String[]{"1"});
        } else if (type == ArticalType.RecommandType) {
            db.delete(TABLE, "isrecommand = ?", new String[]{"1"});
        } else {
            db.delete(TABLE, "isbanner = ? AND isrecommand = ? AND indicatorindex = ?",
                    new String[]{"0", "0", String.valueOf(index)});
        }
    }

    /** Stores the beans as rows of the given kind; a row already there is replaced. */
    public void insertDataList(List<RecommandBean> beans, ArticalType type) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the batch: if an exception escapes the loop, endTransaction runs
        // without success and none of the beans are stored.
        db.beginTransaction();
        try {
            for (RecommandBean bean : beans) {
                ContentValues values = new ContentValues();
                values.put("did", bean.getDid());
                values.put("subject", bean.getSubject());
                values.put("pic", bean.getPic());
                values.put("carousel", bean.getCarousel());
                // The flags come from type and the board index from each bean, so board beans must
                // hold their index before this call; banner and recommend beans keep theirs, 0
                // from fromJSONArray.
                values.put("isbanner", type == ArticalType.BannerType ? "1" : "0");
                values.put("isrecommand", type == ArticalType.RecommandType ? "1" : "0");
                values.put("indicatorindex", String.valueOf(bean.getIndicatorIndex()));
                // insert reports a failure as -1 instead of throwing, so a row that fails still
                // lets the transaction commit the others.
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
