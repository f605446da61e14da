/*
 * Parcelable.Creator for InsulinkVersion. The unpacking is left to InsulinkVersion's Parcel
 * constructor, which must read the fields in the order they were written.
 */
package com.mirelor.insulink.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds an {@link InsulinkVersion} from its parcel form. */
class VersionCreator implements Parcelable.Creator<InsulinkVersion> {

    @Override
    public InsulinkVersion createFromParcel(Parcel source) {
        return new InsulinkVersion(source);
    }

    @Override
    public InsulinkVersion[] newArray(int size) {
        return new InsulinkVersion[size];
    }
}
