package com.mirelor.foodsport.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.foodsport.db.model.FromType;

/**
 * A food eaten with a data record: its photo and where it came from.
 */
public class ModelFood extends ModelDataBase {

    private String pic;
    private FromType fromType = FromType.Default;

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
        super(in);
        pic = in.readString();
        fromType = FromType.getTypeById(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pic);
        dest.writeInt(fromType.getTypeId());
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setFromType(FromType fromType) {
        this.fromType = fromType;
    }
}
