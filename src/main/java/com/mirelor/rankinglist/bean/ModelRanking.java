/*
 * One ranking entry, built either directly or empty and then filled from a JSON row.
 */
package com.mirelor.rankinglist.bean;

import org.json.JSONObject;

/**
 * One user of the ranking list: uid, name and the reason of the ranking (info).
 */
public class ModelRanking {

    private String uid;
    private String name;
    private String info;

    public ModelRanking() {
    }

    public ModelRanking(String uid, String name, String info) {
        this.uid = uid;
        this.name = name;
        this.info = info;
    }

    /** Reads uid, name and info from one row of the server's list. */
    public void getValuesFromJson(JSONObject json) {
        // optString gives an empty string for a missing key, so a key absent from the row leaves
        // that field empty rather than null.
        uid = json.optString("uid");
        name = json.optString("name");
        info = json.optString("info");
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }
}
