/*
 * Carries a board's id and order as strings and can travel in an Intent or Bundle as a Parcelable.
 */
package com.mirelor.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article board: the category id sent to the server and the board's order (0 = recommend).
 */
public class SortTagBean implements Parcelable {

    private String id;
    private String order;

    public SortTagBean(String id, String order) {
        this.id = id;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public String getOrder() {
        return order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel must read in this same order, id then order, or the two strings swap.
        dest.writeString(id);
        dest.writeString(order);
    }

    public static final Creator<SortTagBean> CREATOR = new Creator<SortTagBean>() {
        @Override
        public SortTagBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString fills id and the
            // second fills order.
            return new SortTagBean(in.readString(), in.readString());
        }

        @Override
        public SortTagBean[] newArray(int size) {
            return new SortTagBean[size];
        }
    };
}
