/*
 * Holds one reading with its time, time point, flag, source and note, plus three in-memory item
 * lists. getValues and getValuesFromCursor map the scalar fields to data_table columns.
 * DataDbHelper saves and loads the lists separately through the child tables. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, lists included, so both
 * must change together.
 */
package com.mirelor.data.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.data.db.DataContract;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.db.MonitorPlan;

import java.util.ArrayList;

/**
 * One data record (stored in data_table): a blood-sugar value at a time (ms) and time point, with
 * the drugs, foods and sports that go with it.
 */
public class ModelData extends ModelDataBase {

    public static final String TABLE = DataContract.DataTable.PATH;
    private float value;
    private long dataTime;
    /**
     * A new record defaults to a random time point and user entry.
     */
    private TimePoint timePoint = TimePoint.Time_Random;
    private int dataFlag;
    /**
     * Kept only in memory: neither the table, the cursor reader nor the parcel carries this field.
     */
    private int foodType;
    private DataFrom dataFrom = DataFrom.DATA_FROM_USER;
    private String note;
    private ArrayList<ModelDataBase> drugList = new ArrayList<>();
    private ArrayList<ModelDataBase> foodList = new ArrayList<>();
    private ArrayList<ModelDataBase> sportList = new ArrayList<>();

    public static final Parcelable.Creator<ModelData> CREATOR = new Parcelable.Creator<ModelData>() {
        @Override
        public ModelData createFromParcel(Parcel source) {
            return new ModelData(source);
        }

        @Override
        public ModelData[] newArray(int size) {
            return new ModelData[size];
        }
    };

    public ModelData() {
    }

    /**
     * Package-private and used by CREATOR; each read must mirror a write in writeToParcel.
     */
    ModelData(Parcel in) {
        super(in);
        value = in.readFloat();
        dataTime = in.readLong();
        timePoint = TimePoint.getTimePointById(in.readInt());
        dataFlag = in.readInt();
        // The source is parceled by ordinal, matching writeToParcel.
        dataFrom = DataFrom.values()[in.readInt()];
        note = in.readString();
        // Items are read back with this class's loader into the field lists already created, so
        // they are appended to empty lists.
        in.readList(drugList, ModelData.class.getClassLoader());
        in.readList(foodList, ModelData.class.getClassLoader());
        in.readList(sportList, ModelData.class.getClassLoader());
    }

    /**
     * The columns here must match the names that getValues and getValuesFromCursor use.
     */
    public static String getCreateSql() {
        return " CREATE TABLE IF NOT EXISTS " + TABLE + "(" + getCommSql()
                + "value REAL,dataTime LONG,timePoint INTEGER,dataFlag INTEGER,dataFrom INTEGER,note TEXT)";
    }

    @Override
    public ContentValues getValues() {
        ContentValues cv = super.getValues();
        cv.put("value", value);
        cv.put("dataTime", dataTime);
        // The time point is stored as its id and the source as its ordinal; the lists are not part
        // of these values.
        cv.put("timePoint", timePoint.getPointId());
        cv.put("dataFlag", dataFlag);
        cv.put("dataFrom", dataFrom.ordinal());
        cv.put("note", note);
        return cv;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        // Each column is read only if present, so a cursor that lacks some columns leaves those
        // fields at their current values.
        int index = cursor.getColumnIndex("value");
        if (index > -1)
            value = cursor.getFloat(index);
        index = cursor.getColumnIndex("dataTime");
        if (index > -1)
            dataTime = cursor.getLong(index);
        index = cursor.getColumnIndex("timePoint");
        if (index > -1)
            timePoint = TimePoint.getTimePointById(cursor.getInt(index));
        index = cursor.getColumnIndex("dataFlag");
        if (index > -1)
            dataFlag = cursor.getInt(index);
        index = cursor.getColumnIndex("dataFrom");
        if (index > -1)
            dataFrom = DataFrom.values()[cursor.getInt(index)];
        index = cursor.getColumnIndex("note");
        if (index > -1)
            note = cursor.getString(index);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(value);
        dest.writeLong(dataTime);
        dest.writeInt(timePoint.getPointId());
        dest.writeInt(dataFlag);
        dest.writeInt(dataFrom.ordinal());
        dest.writeString(note);
        // Lists are written with writeList, so each item must be parcelable under Parcel's own
        // rules.
        dest.writeList(drugList);
        dest.writeList(foodList);
        dest.writeList(sportList);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public TimePoint getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(TimePoint timePoint) {
        this.timePoint = timePoint;
    }

    /** The time point that the data time falls in by the user's monitor plan. */
    public void setTimePointFromUserSet(MonitorPlan plan) {
        // Uses the current dataTime, so the time must be set first; plan maps a time to its point.
        this.timePoint = plan.getTimePoint(dataTime);
    }

    /** The meal of the reading (DataCommon.FOOD_*), from its time point. */
    public void setFoodType(int foodType) {
        this.foodType = foodType;
    }

    public int getDataFlag() {
        return dataFlag;
    }

    public void setDataFlag(int dataFlag) {
        this.dataFlag = dataFlag;
    }

    public DataFrom getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(DataFrom dataFrom) {
        this.dataFrom = dataFrom;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** The insulin units of the record's drugs. */
    public float getInsulinCount() {
        // Only ModelDrug items of type Insulin count; for example, insulin doses of 4 and 6 units
        // plus a non-insulin drug give 10.
        float count = 0;
        for (ModelDataBase drug : drugList) {
            if (drug instanceof ModelDrug && ((ModelDrug) drug).getDrugType() == DrugType.Insulin) {
                count += ((ModelDrug) drug).getCount();
            }
        }
        return count;
    }

    /** A record carries no sport energy in this program. */
    public int getSportCaloric() {
        return 0;
    }

    /** A record's foods carry no energy in this program. */
    public int getFoodCaloric() {
        return 0;
    }

    public ArrayList<ModelDataBase> getDrugList() {
        return drugList;
    }

    /**
     * Replaces the list object. getDrugList returns the live list, so callers can also edit it in
     * place.
     */
    public void setDrugList(ArrayList<ModelDataBase> drugList) {
        this.drugList = drugList;
    }

    public ArrayList<ModelDataBase> getFoodList() {
        return foodList;
    }

    public void setFoodList(ArrayList<ModelDataBase> foodList) {
        this.foodList = foodList;
    }

    /** The sports done with the record (ModelFood items, stored in sport_table). */
    public ArrayList<ModelDataBase> getSportList() {
        // Returns the live list. There is no setter, so callers fill it in place, as
        // DataDbHelper.query does.
        return sportList;
    }
}
