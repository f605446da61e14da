/*
 * Two-valued source tag, stored as an integer id in the food, sport and drug tables and parcels.
 */
package com.mirelor.foodsport.db.model;

/**
 * Where a food, sport or drug entry comes from: the built-in library or the user's own entry.
 */
public enum FromType {
    Default(0), User(1);

    private final int typeId;

    FromType(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    /** Unknown ids give Default. */
    public static FromType getTypeById(int typeId) {
        // Only id 1 maps to User; 0, -1 or 7 all give Default.
        return typeId == User.typeId ? User : Default;
    }
}
