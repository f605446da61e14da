/*
 * Immutable friend row (uid, did, name) that FriendDao builds and stores; as a Parcelable it can
 * travel in Intents and Bundles.
 */
package com.mirelor.message.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend of a user: uid is the user (sn) whose friend it is, did the friend's own id.
 */
public class ModelFriend implements Parcelable {

    private String uid;
    private String did;
    private String name;

    public ModelFriend(String uid, String did, String name) {
        this.uid = uid;
        this.did = did;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order uid, did, name must match the read order in createFromParcel, or the
        // fields come back swapped.
        dest.writeString(uid);
        dest.writeString(did);
        dest.writeString(name);
    }

    public static final Creator<ModelFriend> CREATOR = new Creator<ModelFriend>() {
        @Override
        public ModelFriend createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads take uid, did and name in
            // the order they were written; any of them may be null.
            return new ModelFriend(in.readString(), in.readString(), in.readString());
        }

        @Override
        public ModelFriend[] newArray(int size) {
            return new ModelFriend[size];
        }
    };
}
