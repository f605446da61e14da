/*
 * Holds one picture row: owner sn, did, flag, date, and the server and local paths. fromJSONArray
 * builds these beans from a server reply, and UserDbHelper stores and reads them in pic_info by
 * network path. localPath stays null until a caller sets it.
 */
package com.mirelor.user.db.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A picture of a user (a physical report, a profile photo): where it is on the server and, once
 * downloaded, on the device.
 */
public class PicBeanInfo {

    private String did;
    private String sn;
    private String flag;
    private String date;
    private String networkPath;
    private String localPath;

    /**
     * Reads a JSON array [{url, did, time, flag}] of pictures owned by sn. Returns null when the
     * text is not such an array.
     */
    public static ArrayList<PicBeanInfo> fromJSONArray(String json, String sn) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<PicBeanInfo> list = new ArrayList<PicBeanInfo>();
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws JSONException, so one bad element makes
                // the whole result null instead of a shorter list.
                JSONObject item = array.getJSONObject(i);
                PicBeanInfo bean = new PicBeanInfo();
                // optString gives "" for a missing key, so an item without url still becomes a
                // bean whose path is "".
                bean.setNetworkPath(item.optString("url"));
                bean.setDid(item.optString("did"));
                bean.setDate(item.optString("time"));
                bean.setFlag(item.optString("flag"));
                // Every bean gets the caller's sn, because the items carry no owner.
                bean.setSn(sn);
                list.add(bean);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNetworkPath() {
        return networkPath;
    }

    public void setNetworkPath(String networkPath) {
        this.networkPath = networkPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
