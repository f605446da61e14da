/*
 * Holds one food or sport entry and moves it through three paths: ContentValues for inserts, a
 * Cursor for reads and a Parcel between components. In each path the base class handles its shared
 * part first, and this class adds name, pic and the source as its integer id. The same columns
 * serve two tables, so the caller chooses the table when creating it.
 */
package com.mirelor.foodsport.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.foodsport.db.model.FromType;

/**
 * A food eaten with a data record (stored in food_table), or a sport done with it (the same columns
 * in sport_table): its name, its photo and where it came from.
 */
public class ModelFood extends ModelDataBase {

    private String name;
    private String pic;
    private FromType fromType = FromType.Default;

    /**
     * Rebuilds an entry through the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<ModelFood> CREATOR = new Parcelable.Creator<ModelFood>() {
        @Override
        public ModelFood createFromParcel(Parcel source) {
            return new ModelFood(source);
        }

        @Override
        public ModelFood[] newArray(int size) {
            return new ModelFood[size];
        }
    };

    public ModelFood() {
    }

    ModelFood(Parcel in) {
        // Reads must mirror writeToParcel: base data, then name, pic and the fromType id, in that
        // order.
        super(in);
        name = in.readString();
        pic = in.readString();
        // Any id other than User's comes back as Default.
        fromType = FromType.getTypeById(in.readInt());
    }

    /** The table (food_table or sport_table), whose rows name their data record by dataId. */
    public static String getCreateSql(String table) {
        // The table name is joined into the SQL as given, after the common columns from
        // getCommSql. IF NOT EXISTS makes the call do nothing when the table is already there.
        return " CREATE TABLE IF NOT EXISTS " + table + "(" + getCommSql()
                + "name TEXT,pic TEXT,fromType INTEGER,dataId LONG)";
    }

    @Override
    public ContentValues getValues() {
        // Base columns first, then this entry's own.
        ContentValues cv = super.getValues();
        cv.put("name", name);
        cv.put("pic", pic);
        // Stored as the integer id, to match the fromType INTEGER column.
        cv.put("fromType", fromType.getTypeId());
        return cv;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        // A column missing from the cursor gives -1, and its field is left as it was.
        int index = cursor.getColumnIndex("name");
        if (index > -1)
            name = cursor.getString(index);
        index = cursor.getColumnIndex("pic");
        if (index > -1)
            pic = cursor.getString(index);
        index = cursor.getColumnIndex("fromType");
        if (index > -1)
            fromType = FromType.getTypeById(cursor.getInt(index));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeInt(fromType.getTypeId());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setFromType(FromType fromType) {
        this.fromType = fromType;
    }
}
