/*
 * Moves the columns every stored bean shares between the bean, SQLite rows (ContentValues and
 * Cursor), a Parcel and the table definition. Subclasses put their own columns after getCommSql's
 * text, which is why that text ends in a comma, and they extend getValues and getValuesFromCursor
 * for those columns. markModify sets the flag and time that mark a bean for upload. jsonFormat
 * returns null until a subclass supplies an upload form. Equality and hash depend on the row id
 * alone.
 */
package com.mirelor.common.database.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Columns that every stored bean shares: row id, server id (did), owner (uid), the deleted and
 * modified flags and the modification time (seconds).
 */
public class ModelDataBase implements Parcelable {

    /**
     * Row id, where 0 means the bean has not been stored yet; getValues and equals both rely on
     * that.
     */
    private long id;
    private String did;
    private String uid;
    private boolean deleted;
    private boolean modified;
    private long modifyTime;

    public ModelDataBase() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other shifts every later field. Booleans travel as int 1 or 0.
     */
    protected ModelDataBase(Parcel in) {
        id = in.readLong();
        did = in.readString();
        uid = in.readString();
        deleted = in.readInt() == 1;
        modified = in.readInt() == 1;
        modifyTime = in.readLong();
    }

    /** Column definitions of the shared fields, each followed by a comma. */
    public static String getCommSql() {
        return "id INTEGER PRIMARY KEY AUTOINCREMENT,did TEXT,uid TEXT,deleted INTEGER DEFAULT 0,"
                + "modified INTEGER DEFAULT 0,modifyTime LONG,";
    }

    /** The shared columns; the id only when the row has one, so an update never rewrites it. */
    public ContentValues getValues() {
        ContentValues cv = new ContentValues();
        if (id != 0)
            cv.put("id", id);
        if (did != null)
            cv.put("did", did);
        if (uid != null)
            cv.put("uid", uid);
        // The flags and the time are always written, so an update sets them to the bean's current
        // values; a fresh bean writes 0, 0 and 0.
        cv.put("deleted", deleted ? 1 : 0);
        cv.put("modified", modified ? 1 : 0);
        cv.put("modifyTime", modifyTime);
        return cv;
    }

    public void getValuesFromCursor(Cursor cursor) {
        getValuesFromCursor(this, cursor);
    }

    /**
     * Copies only the columns that the cursor's projection contains and leaves the other fields as
     * they were, so a partial query fills a partial bean. The cursor must already be on a row. Any
     * positive int counts as true.
     */
    public static void getValuesFromCursor(ModelDataBase model, Cursor cursor) {
        int index = cursor.getColumnIndex("id");
        if (index > -1)
            model.id = cursor.getLong(index);
        index = cursor.getColumnIndex("did");
        if (index > -1)
            model.did = cursor.getString(index);
        index = cursor.getColumnIndex("uid");
        if (index > -1)
            model.uid = cursor.getString(index);
        index = cursor.getColumnIndex("deleted");
        if (index > -1)
            model.deleted = cursor.getInt(index) > 0;
        index = cursor.getColumnIndex("modified");
        if (index > -1)
            model.modified = cursor.getInt(index) > 0;
        index = cursor.getColumnIndex("modifyTime");
        if (index > -1)
            model.modifyTime = cursor.getLong(index);
    }

    /** The upload form; beans that are uploaded override it. */
    public JSONObject jsonFormat() {
        return null;
    }

    /** Flags the bean for upload and stamps it with the current time. */
    public void markModify() {
        modified = true;
        // Stored in seconds, not milliseconds: 5999 ms becomes 5.
        modifyTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ModelDataBase))
            return false;
        // Two different beans with id 0 are never equal, because unsaved rows have no identity
        // yet. Beans of different subclasses that share an id are equal.
        return id != 0 && id == ((ModelDataBase) obj).id;
    }

    @Override
    public int hashCode() {
        // Narrows the long id to int, which stays consistent with equals because equal beans share
        // an id; every unsaved bean hashes to 0.
        return (int) id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(did);
        dest.writeString(uid);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeInt(modified ? 1 : 0);
        dest.writeLong(modifyTime);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
