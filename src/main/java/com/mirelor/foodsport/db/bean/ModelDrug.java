/*
 * Persists one drug dose in the drug table and passes it between components as a Parcelable. Each
 * of its three paths (ContentValues for writing, a Cursor for reading, a Parcel for passing) first
 * lets ModelDataBase handle the shared part, then adds this class's fields. Enum fields are stored
 * as integer ids and turned back through each enum's lookup, so unknown ids fall back to that
 * enum's default.
 */
package com.mirelor.foodsport.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.data.db.DataContract;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.ToType;

/**
 * A drug taken with a data record (stored in drug_table): name, count in its unit and type; uuid
 * names the insulin pen that the dose came from.
 */
public class ModelDrug extends ModelDataBase {

    /**
     * Table path taken from DataContract and used by getCreateSql.
     */
    public static final String TABLE = DataContract.DrugTable.PATH;
    private String name;
    private float count;
    /**
     * These defaults hold until a setter, a cursor or a parcel supplies a value.
     */
    private DrugType drugType = DrugType.Max;
    private FromType fromType = FromType.Default;
    private ToType toType = ToType.To_Data;
    /**
     * May stay null; it is written as it is to its column and to the parcel.
     */
    private String uuid;
    /** The row id of the data record that the dose belongs to. */
    private long dataId;

    /**
     * Required by Parcelable; rebuilds a ModelDrug through the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<ModelDrug> CREATOR = new Parcelable.Creator<ModelDrug>() {
        @Override
        public ModelDrug createFromParcel(Parcel source) {
            return new ModelDrug(source);
        }

        @Override
        public ModelDrug[] newArray(int size) {
            return new ModelDrug[size];
        }
    };

    public ModelDrug() {
    }

    ModelDrug(Parcel in) {
        // The base class reads its part first, matching writeToParcel, where super also writes
        // first. The reads below must keep the same order and types as the writes there.
        super(in);
        name = in.readString();
        count = in.readFloat();
        // Ids go through the lookups, so a FromType id of 5 comes back as Default and any ToType
        // id comes back as To_Data.
        drugType = DrugType.getTypeByTypeId(in.readInt());
        fromType = FromType.getTypeById(in.readInt());
        toType = ToType.getTypeById(in.readInt());
        uuid = in.readString();
    }

    public static String getCreateSql() {
        // The table's own columns follow the common columns from getCommSql. IF NOT EXISTS lets
        // this run on every open without failing on an existing table. count is REAL so that
        // fractional units fit.
        return " CREATE TABLE IF NOT EXISTS " + TABLE + "(" + getCommSql()
                + "name TEXT,count REAL,drugType INTEGER,fromType INTEGER,toType INTEGER,uuid TEXT,dataId LONG)";
    }

    @Override
    public ContentValues getValues() {
        // Starts from the base class's values so that the common columns are included.
        ContentValues cv = super.getValues();
        cv.put("name", name);
        cv.put("count", count);
        cv.put("drugType", drugType.getTypeId());
        cv.put("fromType", fromType.getTypeId());
        cv.put("toType", toType.getTypeId());
        cv.put("uuid", uuid);
        // Links the dose to its data record's row id; the value is 0 until a cursor supplies one.
        cv.put("dataId", dataId);
        return cv;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        // Base columns are read first.
        super.getValuesFromCursor(cursor);
        // getColumnIndex gives -1 for a column the cursor lacks. A query with a narrow projection
        // therefore leaves the other fields at their current values instead of failing.
        int index = cursor.getColumnIndex("name");
        if (index > -1)
            name = cursor.getString(index);
        index = cursor.getColumnIndex("count");
        if (index > -1)
            count = cursor.getFloat(index);
        index = cursor.getColumnIndex("drugType");
        if (index > -1)
            drugType = DrugType.getTypeByTypeId(cursor.getInt(index));
        index = cursor.getColumnIndex("fromType");
        if (index > -1)
            fromType = FromType.getTypeById(cursor.getInt(index));
        index = cursor.getColumnIndex("toType");
        if (index > -1)
            toType = ToType.getTypeById(cursor.getInt(index));
        index = cursor.getColumnIndex("uuid");
        if (index > -1)
            uuid = cursor.getString(index);
        index = cursor.getColumnIndex("dataId");
        if (index > -1)
            dataId = cursor.getLong(index);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the read order in the Parcel constructor; changing one means
        // changing the other.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeFloat(count);
        // Enums travel as their ids, not their names.
        dest.writeInt(drugType.getTypeId());
        dest.writeInt(fromType.getTypeId());
        dest.writeInt(toType.getTypeId());
        dest.writeString(uuid);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public DrugType getDrugType() {
        return drugType;
    }

    public void setDrugType(DrugType drugType) {
        this.drugType = drugType;
    }

    public void setFromType(FromType fromType) {
        this.fromType = fromType;
    }

    public void setToType(ToType toType) {
        this.toType = toType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
