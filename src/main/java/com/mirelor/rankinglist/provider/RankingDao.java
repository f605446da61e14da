/*
 * Reads and writes the cached ranking rows through the content resolver, so every call goes to the
 * provider's ranking URI. queryRanking returns all rows as ModelRanking objects, oldest insert
 * first. updateRanking keeps one row per uid by trying an update before it inserts.
 */
package com.mirelor.rankinglist.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mirelor.rankinglist.bean.ModelRanking;

import java.util.ArrayList;

/**
 * The cached ranking list, on the provider's ranking path: one row a user (uid), in the order
 * the users were first stored.
 */
public class RankingDao {

    /** The ranking table, made by the provider's database helper. */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + RankingContract.RankingTable.PATH
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT UNIQUE, name TEXT, info TEXT)";

    private final ContentResolver resolver;

    private RankingDao(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Builds a new instance on each call. Only the application context's resolver is kept, so no
     * screen is held.
     */
    public static RankingDao getInstance(Context context) {
        return new RankingDao(context.getApplicationContext());
    }

    public ArrayList<ModelRanking> queryRanking() {
        ArrayList<ModelRanking> rankings = new ArrayList<>();
        // Sorting by the autoincrement _id keeps the order in which users were first stored. An
        // update leaves _id unchanged, so a changed user keeps its place.
        Cursor c = resolver.query(RankingContract.RankingTable.AUTHORITY_URI, null, null, null, "_id");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    rankings.add(new ModelRanking(c.getString(c.getColumnIndex("uid")),
                            c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("info"))));
                }
            } finally {
                c.close();
            }
        }
        return rankings;
    }

    /** Updates the row of the ranking's uid, or adds one. */
    public void updateRanking(ModelRanking ranking) {
        ContentValues values = new ContentValues();
        values.put("uid", ranking.getUid());
        values.put("name", ranking.getName());
        values.put("info", ranking.getInfo());
        // update returns the number of rows changed. Zero means no row has this uid yet, so the
        // same values are inserted as a new row.
        if (resolver.update(RankingContract.RankingTable.AUTHORITY_URI, values, "uid = ?",
                new String[]{ranking.getUid()}) == 0) {
            resolver.insert(RankingContract.RankingTable.AUTHORITY_URI, values);
        }
    }
}
