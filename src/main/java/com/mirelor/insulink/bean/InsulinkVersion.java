/*
 * Holds one firmware release record for the pen. It is built from server JSON by fromJSON or
 * fromJSONArray, stored as a row of the insulink_version table through getCreateSql and getValues,
 * read back through getFromCusor and getValuesFromCursor, and passed between components as a
 * Parcelable. Each own field exists in three parallel forms that must stay in step: a JSON key, a
 * column name and a Parcel slot. The field herf maps to the key and column "href", and newVersion
 * is read from the JSON key "version" but stored under the column "newVersion". Equality and
 * hashing rest on the inherited did.
 */
package com.mirelor.insulink.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsulinkVersion extends ModelDataBase {

    public static final String TABLE = "insulink_version";
    private String newVersion;
    private int build;
    private String note;
    private String herf;
    private String update_time;
    private String md5;
    private String min_ver;
    /**
     * Android looks up this static field by name when unmarshalling a Parcel of this type.
     */
    public static final Parcelable.Creator<InsulinkVersion> CREATOR = new VersionCreator();

    public InsulinkVersion() {
        super();
    }

    /**
     * Reads the inherited fields first, then the seven own fields in exactly the order
     * writeToParcel writes them; reordering either side shifts every later value into the wrong
     * field.
     */
    InsulinkVersion(Parcel in) {
        super(in);
        this.newVersion = in.readString();
        this.build = in.readInt();
        this.note = in.readString();
        this.herf = in.readString();
        this.update_time = in.readString();
        this.md5 = in.readString();
        this.min_ver = in.readString();
    }

    /**
     * Missing keys do not fail: optString yields an empty string and optInt yields 0. For example
     * {"version":"2.1.0"} gives newVersion "2.1.0", build 0, and empty note, herf, update_time,
     * md5 and min_ver.
     */
    public static InsulinkVersion fromJSON(JSONObject json) {
        InsulinkVersion model = new InsulinkVersion();
        String newVersion = json.optString("version");
        int build = json.optInt("build");
        String note = json.optString("note");
        String herf = json.optString("href");
        String update_time = json.optString("update_time");
        String md5 = json.optString("md5");
        String min_ver = json.optString("min_ver");
        model.setNewVersion(newVersion);
        model.setNote(note);
        model.setHerf(herf);
        model.setUpdate_time(update_time);
        model.setMd5(md5);
        model.setBuild(build);
        model.setMin_ver(min_ver);

        return model;
    }

    /**
     * The firmware info that the server sends (INSULINK_UPDATE_INFO "values"), in the keys of
     * fromJSON.
     */
    public static InsulinkVersion parserInsulinkFirmwareInfo(Context context, JSONObject json) {
        return fromJSON(json);
    }

    public static ArrayList<InsulinkVersion> fromJSONArray(String j) {
        ArrayList<InsulinkVersion> list = new ArrayList<InsulinkVersion>();
        // A malformed string, or an element that is not an object, throws JSONException. The
        // exception is logged and the objects parsed before it are still returned, so the caller
        // may get a shorter list, or an empty one for a wholly bad string.
        try {
            JSONArray arr = new JSONArray(j);
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    list.add(fromJSON(arr.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return list;
    }

    /**
     * Column names here must match the keys used by getValues and getValuesFromCursor. The result
     * is " CREATE TABLE IF NOT EXISTS insulink_version(" followed by the common columns, then
     * "newVersion TEXT,build INTEGER," and so on up to "min_ver TEXT)". The last column carries no
     * comma so the list closes.
     */
    public static String getCreateSql() {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(");
        sb.append(ModelDataBase.getCommSql());
        sb.append("newVersion").append(" TEXT,");
        sb.append("build").append(" INTEGER,");
        sb.append("note").append(" TEXT,");
        sb.append("href").append(" TEXT,");
        sb.append("update_time").append(" TEXT,");
        sb.append("md5").append(" TEXT,");
        sb.append("min_ver").append(" TEXT");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Fills a fresh instance from the cursor's current row; positioning and closing the cursor are
     * left to the caller.
     */
    public static InsulinkVersion getFromCusor(Cursor cursor) {
        InsulinkVersion model = InsulinkVersion.newInstance();
        model.getValuesFromCursor(cursor);
        return model;
    }

    public static InsulinkVersion newInstance() {
        return new InsulinkVersion();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public boolean equals(Object obj) {
        // When the inherited comparison already matches, the result is true. Otherwise the
        // instances are equal only when this one's did is non-null and equals the other's, so a
        // null did never matches on this path.
        if (!super.equals(obj)) {
            if (!(obj instanceof InsulinkVersion)) {
                return false;
            }

            InsulinkVersion m = (InsulinkVersion) obj;
            if (getDid() == null || !getDid().equals(m.getDid())) {
                return false;
            }

        }
        return true;
    }

    public int getBuild() {
        return build;
    }

    public String getHerf() {
        return herf;
    }

    public String getMd5() {
        return md5;
    }

    public String getMin_ver() {
        return min_ver;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getNote() {
        return note;
    }

    public String getUpdate_time() {
        return update_time;
    }


    @Override
    public ContentValues getValues() {
        // Keys are column names, so herf is written under "href". Every own field is put even when
        // null or 0, so all seven columns appear in the values.
        ContentValues cv = super.getValues();
        cv.put("newVersion", newVersion);
        cv.put("build", build);
        cv.put("note", note);
        cv.put("href", herf);
        cv.put("update_time", update_time);
        cv.put("md5", md5);
        cv.put("min_ver", min_ver);
        return cv;
    }

    @Override
    public void getValuesFromCursor(Cursor cd) {
        super.getValuesFromCursor(cd);

        // A column missing from the cursor gives index -1 and leaves that field as it was, so a
        // partial projection is accepted.
        int index = cd.getColumnIndex("newVersion");
        if (index > -1) {
            setNewVersion(cd.getString(index));
        }
        index = cd.getColumnIndex("build");
        if (index > -1) {
            setBuild(cd.getInt(index));
        }
        index = cd.getColumnIndex("note");
        if (index > -1) {
            setNote(cd.getString(index));
        }
        index = cd.getColumnIndex("href");
        if (index > -1) {
            setHerf(cd.getString(index));
        }
        index = cd.getColumnIndex("update_time");
        if (index > -1) {
            setUpdate_time(cd.getString(index));
        }
        index = cd.getColumnIndex("md5");
        if (index > -1) {
            setMd5(cd.getString(index));
        }
        index = cd.getColumnIndex("min_ver");
        if (index > -1) {
            setMin_ver(cd.getString(index));
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the did, matching the did-based comparison in equals.
        return AppUtils.getHashCode(null, new String[]{getDid()});
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public void setHerf(String herf) {
        this.herf = herf;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMin_ver(String min_ver) {
        this.min_ver = min_ver;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    @Override
    public String toString() {
        return "InsulinkVersion{" +
                "newVersion='" + newVersion + '\'' +
                ", build=" + build +
                ", note='" + note + '\'' +
                ", herf='" + herf + '\'' +
                ", update_time='" + update_time + '\'' +
                ", md5='" + md5 + '\'' +
                ", min_ver='" + min_ver + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the wire format that the Parcel constructor reads back.
        super.writeToParcel(dest, flags);
        dest.writeString(this.newVersion);
        dest.writeInt(this.build);
        dest.writeString(this.note);
        dest.writeString(this.herf);
        dest.writeString(this.update_time);
        dest.writeString(this.md5);
        dest.writeString(this.min_ver);
    }
}
