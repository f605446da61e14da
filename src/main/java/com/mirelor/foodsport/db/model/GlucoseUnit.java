/*
 * Enum pairing each unit's stored id with its display label.
 */
package com.mirelor.foodsport.db.model;

/**
 * The unit in which blood-glucose values are shown. The id is what the preferences store and what
 * the server gets as "unit".
 */
public enum GlucoseUnit {

    MMOL(0, "mmol/L"),
    MG(1, "mg/dL");

    private final int id;
    /**
     * The label returned by getName, kept separate from the enum's own name().
     */
    private final String name;

    GlucoseUnit(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * An unknown id yields mmol/L.
     */
    public static GlucoseUnit getGlucoseUnitById(int id) {
        // Only id 1 gives MG; 0, 2 or -1 all give MMOL.
        return id == MG.id ? MG : MMOL;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
