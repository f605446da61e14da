/*
 * Single-value target tag whose id 0 is stored with food, sport and drug entries.
 */
package com.mirelor.foodsport.db.model;

/**
 * What a food, sport or drug entry belongs to; To_Data is an entry of a data record.
 */
public enum ToType {
    To_Data(0);

    private final int typeId;

    ToType(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    public static ToType getTypeById(int typeId) {
        // Ignores its argument: every id, known or not, gives To_Data.
        return To_Data;
    }
}
