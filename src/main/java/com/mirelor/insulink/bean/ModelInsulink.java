/*
 * Represents one insulin pen device record and carries it between server JSON, insulink_table rows
 * and Parcels. fromJSON and fromJSONArray parse server objects, jsonFormat builds the object sent
 * back, getValues and getValuesFromCursor map to and from the table, and writeToParcel with the
 * Parcel constructor move it between components. The inherited deleted, modified and modify-time
 * state travels through both JSON and cursors. Two identifiers coexist: the own field uid, stored
 * in column insulinkuid, and the inherited uid, which jsonFormat sends and the cursor column uid
 * fills. Equality and hashing rest on the inherited did.
 */
package com.mirelor.insulink.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelInsulink extends ModelDataBase {

    public static final String TABLE = "insulink_table";
    private String uid;
    private long time;
    private int point;
    private String insulin;
    private String dose;
    private int ver;
    private int type;
    private String uuid;
    private String name;
    /**
     * Stays "0.0.0" only for instances built by the constructors and not refilled. fromJSON
     * overwrites it with the firmware_ver key, which gives an empty string when the key is
     * missing, and a null column read from a cursor overwrites it with null.
     */
    private  String beVersion ="0.0.0";
    private long last_update_time;
    /**
     * Lives only in the table and the Parcel; neither fromJSON nor jsonFormat touches it.
     */
    private int flag;

    public static final Parcelable.Creator<ModelInsulink> CREATOR = new InsulinkCreator();

    public ModelInsulink() {
        super();
    }

    /**
     * Reads the inherited fields first, then the twelve own fields in the exact order
     * writeToParcel writes them; any mismatch shifts every later value into the wrong field.
     */
    ModelInsulink(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.time = in.readLong();
        this.point = in.readInt();
        this.insulin = in.readString();
        this.dose = in.readString();
        this.ver = in.readInt();
        this.type = in.readInt();
        this.uuid = in.readString();
        this.name = in.readString();
        this.beVersion = in.readString();
        this.last_update_time = in.readLong();
        this.flag = in.readInt();
    }

    /**
     * Key names differ from field and column names: firmware_ver fills beVersion, last_pudate
     * fills last_update_time, and modifyTime fills the inherited modify time. Missing keys give 0
     * or an empty string. deleted and modified become true for any nonzero number, so "deleted":2
     * marks the record deleted.
     */
    public static ModelInsulink fromJSON(JSONObject json) {
        ModelInsulink model = new ModelInsulink();

        String uid = json.optString("uid");
        long time = json.optLong("time");
        int point = json.optInt("point");
        String insulin = json.optString("insulin");
        String dose = json.optString("dose");
        long updateAt = json.optLong("modifyTime");
        boolean deleted = json.optInt("deleted") != 0;
        boolean isModified = false;
        if (json.has("modified")) {
            isModified = json.optInt("modified") != 0;
        }
        int ver = json.optInt("ver");
        int type = json.optInt("type");
        String uuid = json.optString("uuid");
        String name = json.optString("name");
        String beVersion = json.optString("firmware_ver");
        long last_update_time = json.optLong("last_pudate");
        model.setInSulink_Uid(uid);
        model.setTime(time);
        model.setType(type);
        model.setPoint(point);
        model.setInsulin(insulin);
        model.setDose(dose);
        model.setModified(isModified);
        model.setModifyTime(updateAt);
        model.setDeleted(deleted);
        model.setVer(ver);
        model.setUuid(uuid);
        model.setName(name);
        model.setLastUpdateTime(last_update_time);
        model.setBeVersion(beVersion);

        return model;
    }

    public static ArrayList<ModelInsulink> fromJSONArray(String j) {
        ArrayList<ModelInsulink> list = new ArrayList<ModelInsulink>();
        try {
            // A malformed string or a non-object element throws JSONException. It is logged, and
            // the list still holds the objects parsed before the failure, or is empty for a wholly
            // bad string.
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
     * Stores the device's own uid under insulinkuid. The deleted, modified, modifyTime and uid
     * columns are not declared here; getValuesFromCursor reads them only when the cursor has them.
     */
    public static String getCreateSql() {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(");
        sb.append(ModelDataBase.getCommSql());
        sb.append("insulinkuid").append(" TEXT,");
        sb.append("uuid").append(" TEXT,");
        sb.append("name").append(" TEXT,");
        sb.append("time").append(" LONG,");
        sb.append("point").append(" INTEGER,");
        sb.append("insulin").append(" TEXT,");
        sb.append("dose").append(" TEXT,");
        sb.append("ver").append(" INTEGER,");
        sb.append("type").append(" INTEGER,");
        sb.append("beVersion").append(" TEXT,");
        sb.append("last_update_time").append(" LONG,");
        sb.append("flag").append(" INTEGER");
        sb.append(")");
        return sb.toString();
    }

    public static ModelInsulink getFromCusor(Cursor cursor) {
        ModelInsulink model = ModelInsulink.newInstance();
        model.getValuesFromCursor(cursor);
        return model;
    }

    public static ModelInsulink newInstance() {
        return new ModelInsulink();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public boolean equals(Object obj) {
        // When the inherited comparison already matches, the result is true. Otherwise equality
        // needs this instance's did to be non-null and equal to the other's, so a null did never
        // matches on this path.
        if (!super.equals(obj)) {
            if (!(obj instanceof ModelInsulink))
                return false;

            ModelInsulink m = (ModelInsulink) obj;
            if (getDid() == null || !getDid().equals(m.getDid()))
                return false;
        }
        return true;
    }

    public String getBeVersion() {
        return beVersion;
    }

    /** What a screen opened for this pen is handed: its uuid. */
    public String getData() {
        return uuid;
    }

    public String getDose() {
        return dose;
    }

    public int getFlag() {
        return flag;
    }

    public String getInSulink_Uid() {
        return uid;
    }

    public String getInsulin() {
        return insulin;
    }

    public long getLastUpdateTime(){
        return  last_update_time;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public ContentValues getValues() {
        ContentValues cv = super.getValues();
        // A null uid, a zero time and a null name are left out of the values rather than written.
        // insulin, dose, uuid, beVersion and the remaining fields are always put, null included.
        if (uid != null)
            cv.put("insulinkuid", uid);
        if (time != 0)
            cv.put("time", time);

        cv.put("point", point);

        cv.put("insulin", insulin);
        cv.put("dose", dose);
        cv.put("ver", ver);
        cv.put("type", type);
        cv.put("uuid", uuid);
        if (name != null)
            cv.put("name", name);
        cv.put("beVersion",beVersion);
        cv.put("last_update_time",last_update_time);
        cv.put("flag",flag);

        return cv;
    }

    @Override
    public void getValuesFromCursor(Cursor cd) {
        super.getValuesFromCursor(cd);

        // Each lookup is skipped when the column is absent, so fields keep their current values
        // under a partial projection.
        int index = cd.getColumnIndex("insulinkuid");
        if (index > -1)
            setInSulink_Uid(cd.getString(index));

        index = cd.getColumnIndex("time");
        if (index > -1)
            setTime(cd.getLong(index));

        index = cd.getColumnIndex("point");
        if (index > -1)
            setPoint(cd.getInt(index));

        index = cd.getColumnIndex("insulin");
        if (index > -1)
            setInsulin(cd.getString(index));

        index = cd.getColumnIndex("dose");
        if (index > -1)
            setDose(cd.getString(index));

        // Stored integers above 0 count as true for deleted and modified, so 1 means set and 0 or
        // a negative value means clear.
        index = cd.getColumnIndex("deleted");
        if (index > -1)
            setDeleted(cd.getInt(index) > 0);

        index = cd.getColumnIndex("modifyTime");
        if (index > -1)
            setModifyTime(cd.getLong(index));

        index = cd.getColumnIndex("modified");
        if (index > -1)
            setModified(cd.getInt(index) > 0);

        index = cd.getColumnIndex("ver");
        if (index > -1)
            setVer(cd.getInt(index));

        index = cd.getColumnIndex("type");
        if (index > -1)
            setType(cd.getInt(index));

        index = cd.getColumnIndex("uuid");
        if (index > -1)
            setUuid(cd.getString(index));

        index = cd.getColumnIndex("name");
        if (index > -1)
            setName(cd.getString(index));

        // Column uid feeds the inherited uid, separate from insulinkuid above, which feeds this
        // class's own uid field.
        index = cd.getColumnIndex("uid");
        if (index > -1)
            setUid(cd.getString(index));

        index = cd.getColumnIndex("beVersion");
        if(index >-1){
            setBeVersion(cd.getString(index));
        }

        index = cd.getColumnIndex("last_update_time");
        if(index >-1){
            setLastUpdateTime(cd.getLong(index));
        }

        index = cd.getColumnIndex("flag");
        if(index >-1){
            setFlag(cd.getInt(index));
        }
    }

    public int getVer() {
        return ver;
    }

    @Override
    public int hashCode() {
        // Hashes only the did, consistent with the did-based branch of equals.
        return AppUtils.getHashCode(null, new String[]{getDid()});
    }

    @Override
    public JSONObject jsonFormat() {
        // Builds the upload object and returns null if a put throws. It sends the inherited uid
        // rather than the own uid field, and always sends the fixed name "insulinK™" instead of
        // name. dose is sent as the number 1 when empty or "1", and as the stored string
        // otherwise, so "2.5" goes out as the string "2.5".
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("insulin", insulin);
            jo.put("uid", getUid());
            jo.put("time", time);
            jo.put("type", type);
            jo.put("ver", ver);
            jo.put("deleted", isDeleted() ? 1 : 0);
            jo.put("modified", isModified() ? 1 : 0);
            jo.put("name", "insulinK™");
            jo.put("modifyTime", getModifyTime());
            jo.put("point", point);
            jo.put("uuid", uuid);
            jo.put("last_pudate",last_update_time);
            jo.put("firmware_ver", this.beVersion);
            if (TextUtils.isEmpty(dose) || dose.equals("1")) {
                jo.put("dose", 1);
            }else
                jo.put("dose", dose);
        } catch (JSONException e) {
            Logger.printThrowable(e);
            jo = null;
        }

        return jo;
    }

    public void setBeVersion(String beVersion) {
        this.beVersion = beVersion;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setInSulink_Uid(String uid) {
        this.uid = uid;
    }

    public void setInsulin(String insulin) {
        this.insulin = insulin;
    }

    public void setLastUpdateTime(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "ModelInsulink{" +
                "uid='" + uid + '\'' +
                ", time=" + time +
                ", point=" + point +
                ", insulin='" + insulin + '\'' +
                ", dose='" + dose + '\'' +
                ", ver=" + ver +
                ", type=" + type +
                ", uuid='" + uuid + '\'' +
                ", isModified='" + isModified() + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the wire format that the Parcel constructor reads back.
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeLong(this.time);
        dest.writeInt(this.point);
        dest.writeString(this.insulin);
        dest.writeString(this.dose);
        dest.writeInt(this.ver);
        dest.writeInt(this.type);
        dest.writeString(this.uuid);
        dest.writeString(this.name);
        dest.writeString(this.beVersion);
        dest.writeLong(this.last_update_time);
        dest.writeInt(this.flag);
    }
}
