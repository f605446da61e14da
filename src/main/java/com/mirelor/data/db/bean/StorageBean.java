/*
 * Carries a picker item between screens as a Parcelable: writeToParcel and the Parcel constructor
 * move the same six fields in the same order, with booleans sent as 1 or 0. After construction
 * only the name, the selection and the value can change, so did, type and commonFood stay as
 * given.
 */
package com.mirelor.data.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the food, sport or drug pickers (type "food", "sport" or "drug"): its id (did), name,
 * whether it is one of the common foods, and, while picked, that it is selected and its amount.
 */
public class StorageBean implements Parcelable {
    private String did;
    private String name;
    private String type;
    private boolean commonFood;
    private boolean selected;
    /**
     * A new bean starts with empty text rather than null.
     */
    private String value = "";

    public StorageBean(String did, String name, String type, boolean commonFood) {
        this.did = did;
        this.name = name;
        this.type = type;
        this.commonFood = commonFood;
    }

    protected StorageBean(Parcel in) {
        did = in.readString();
        name = in.readString();
        type = in.readString();
        // Reads must follow the order of writeToParcel exactly, or fields land in the wrong
        // members; for example, reading selected before commonFood would swap the two flags.
        commonFood = in.readInt() == 1;
        selected = in.readInt() == 1;
        value = in.readString();
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public boolean isCommonFood() {
        return commonFood;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeInt(commonFood ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(value);
    }

    /**
     * The platform looks up CREATOR to rebuild beans from a parcel, for example when a list of
     * them is read back with getParcelableArrayListExtra.
     */
    public static final Creator<StorageBean> CREATOR = new Creator<StorageBean>() {
        @Override
        public StorageBean createFromParcel(Parcel in) {
            return new StorageBean(in);
        }

        @Override
        public StorageBean[] newArray(int size) {
            return new StorageBean[size];
        }
    };
}
