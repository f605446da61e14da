/*
 * Turns stored mmol/L readings into display text and colour. formatDataValue checks the meter's
 * HI/LO limits through DeviceService, then formats the value in the unit read from AppPreferences.
 * getValueColor compares a value with the target range of its time point.
 * getFoodTypeByTimePointHaveExtra groups time points by meal.
 */
package com.mirelor.data.common;

import android.content.Context;

import com.mirelor.R;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.device.DeviceService;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.Locale;

/**
 * How readings (stored in mmol/L) are shown: in the unit the user picked, with the meter's HI/LO
 * beyond its range, and coloured by the user's target.
 */
public class DataCommon {
    /** mg/dL per mmol/L of glucose. */
    static final float MG_PER_MMOL = 18f;

    public static GlucoseUnit getDataUnit(Context context) {
        return AppPreferences.getInstance(context).getGlucoseUnit();
    }

    /** value in the user's unit: mmol/L with one decimal, mg/dL whole. */
    public static String formatDataValueNoHL(Context context, float value) {
        if (getDataUnit(context) == GlucoseUnit.MG) {
            // For example, 6.2 mmol/L × 18 = 111.6, which is shown as 112.
            return String.valueOf(Math.round(value * MG_PER_MMOL));
        }
        // Locale.US keeps a dot as the decimal sign whatever the device language.
        return String.format(Locale.US, "%.1f", value);
    }

    /** As formatDataValueNoHL, but HI / LO beyond the meter's range. */
    public static String formatDataValue(Context context, float value) {
        // The raw mmol/L value is tested before any unit conversion.
        if (DeviceService.isHighValue(value)) return "HI";
        if (DeviceService.isLowValue(value)) return "LO";
        return formatDataValueNoHL(context, value);
    }

    /**
     * The colour of value taken at point: above, below or within settings' target (the default
     * target while the caller has no settings yet, as the record tab's first pen panel).
     */
    public static int getValueColor(Context context, float value, TimePoint point, ModelDataSettings settings) {
        float[] range = (settings != null ? settings : new ModelDataSettings()).getSettingRangByTimePoint(point);
        // Bounds count as in range: with the default before-meal target of 4.4 to 7.0, a value of
        // 7.0 is normal and 7.01 is high.
        int color = value > range[1] ? R.color.data_value_high : value < range[0] ? R.color.data_value_low
                : R.color.data_value_normal;
        return context.getResources().getColor(color);
    }

    /** Meals that a time point belongs to; FOOD_EXTRA is a snack outside the three meals. */
    public static final int FOOD_BREAKFAST = 0;
    public static final int FOOD_LUNCH = 1;
    public static final int FOOD_SUPPER = 2;
    public static final int FOOD_EXTRA = 3;

    /**
     * The before and after points of a meal map to the same meal; every other point, Time_Random
     * included, maps to FOOD_EXTRA.
     */
    public static int getFoodTypeByTimePointHaveExtra(TimePoint point) {
        switch (point) {
            case Time_Breakfast_Before:
            case Time_Breakfast_After:
                return FOOD_BREAKFAST;
            case Time_Lunch_Before:
            case Time_Lunch_After:
                return FOOD_LUNCH;
            case Time_Supper_Before:
            case Time_Supper_After:
                return FOOD_SUPPER;
            default:
                return FOOD_EXTRA;
        }
    }
}
