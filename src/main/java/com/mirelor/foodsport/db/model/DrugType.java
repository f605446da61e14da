/*
 * Enumerates drug kinds, each pairing a string key and an integer id with a unit string resource
 * and a reminder-plan string resource. Two static lookups map a stored id or key back to a
 * constant, and fall through to Max when nothing matches.
 */
package com.mirelor.foodsport.db.model;

import android.content.Context;

import com.mirelor.R;

/**
 * 药物类型枚举类
 */
public enum DrugType {
    Hypoglycemic("hypoglycemic", 0, R.string.unit_hypoglycemic, R.string.reminder_drug_plan_hypoglycemic),
    Insulin("insulin",1, R.string.unit_insulin, R.string.reminder_drug_plan_insulin),
    ORAL_MEDICINE("oral_medicine",2, R.string.unit_oral,R.string.reminder_drug_plan_oral),
    /**
     * Max is the fallback from both lookups. Its unit and reminder resources are 0, so neither
     * value can be passed to a resource lookup, and getResUnitString returns null for it.
     */
    Max("max",3, 0,0);

    private String typeName;
    private int typeId;
    private int unitId;
    private int resId;

    DrugType(String typeName, int typeId, int unitId, int resId) {
        this.typeName = typeName;
        this.typeId = typeId;
        this.unitId = unitId;
        this.resId = resId;
    }

    /**
     * Compares the id with each real constant in turn, so any other id, such as 3 or -1, yields
     * Max.
     */
    public static DrugType getTypeByTypeId(int typeId) {
        if (Hypoglycemic.getTypeId() == typeId)
            return Hypoglycemic;
        else if (Insulin.getTypeId() == typeId)
            return Insulin;
        else if (ORAL_MEDICINE.getTypeId() == typeId)
            return ORAL_MEDICINE;
        else
            return Max;
    }

    /**
     * A null or unknown name yields Max rather than an exception.
     */
    public static DrugType getTypeByTypeName(String typeName) {
        // Calling equals on the constant's name, not on the argument, is what keeps a null
        // argument from throwing.
        if (Hypoglycemic.getTypeName().equals(typeName))
            return Hypoglycemic;
        else if (Insulin.getTypeName().equals(typeName))
            return Insulin;
        else if (ORAL_MEDICINE.getTypeName().equals(typeName))
            return ORAL_MEDICINE;
        else
            return Max;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getUnitId() {
        return unitId;
    }

    public int getResId() {
        return resId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getResUnitString(Context context) {
        // Only Max has a unitId of 0, and that value means no unit string. Returning null avoids
        // asking Resources for id 0.
        return unitId == 0 ? null : context.getResources().getString(unitId);
    }
}
