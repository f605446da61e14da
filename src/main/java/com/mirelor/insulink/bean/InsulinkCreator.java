/*
 * Parcelable.Creator for ModelInsulink. The unpacking is left to ModelInsulink's Parcel
 * constructor, which must read the fields in the order they were written.
 */
package com.mirelor.insulink.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link ModelInsulink} from its parcel form. */
class InsulinkCreator implements Parcelable.Creator<ModelInsulink> {

    @Override
    public ModelInsulink createFromParcel(Parcel source) {
        return new ModelInsulink(source);
    }

    @Override
    public ModelInsulink[] newArray(int size) {
        return new ModelInsulink[size];
    }
}
