/*
 * Records a reading's source; it is stored by ordinal, so the order of the constants is part of
 * the data.
 */
package com.mirelor.data.db.bean;

/**
 * Where a reading came from: typed in by the user, measured by the meter, or imported from the
 * health platform.
 */
public enum DataFrom {
    DATA_FROM_USER, DATA_FROM_DEVICE, DATA_FROM_SHEALTH
}
