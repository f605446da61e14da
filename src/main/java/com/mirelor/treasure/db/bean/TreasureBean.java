/*
 * Holds the id and subject of an article and sends them across intents as a Parcelable. The fields
 * are written and read in the same order, id then subject, and createFromParcel must keep that
 * order to rebuild the bean.
 */
package com.mirelor.treasure.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article named by a push message: its id and subject.
 */
public class TreasureBean implements Parcelable {

    private String id;
    private String subject;

    public TreasureBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subject);
    }

    public static final Creator<TreasureBean> CREATOR = new Creator<TreasureBean>() {
        @Override
        public TreasureBean createFromParcel(Parcel in) {
            TreasureBean bean = new TreasureBean();
            bean.id = in.readString();
            bean.subject = in.readString();
            return bean;
        }

        @Override
        public TreasureBean[] newArray(int size) {
            return new TreasureBean[size];
        }
    };
}
