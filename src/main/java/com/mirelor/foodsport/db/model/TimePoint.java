/*
 * Enum of nine day slots, each with a numeric id, an English name and a string resource for
 * display. Two lookups map stored ids or names back to a slot by a linear scan of values(), and
 * both fall back to Time_Random.
 */
package com.mirelor.foodsport.db.model;

import com.mirelor.R;

/**
 * Time points of a day that a reading or a dose belongs to. Each after-meal point's id is its
 * before-meal point's id + 1. The names are those of R.array.time_point_array.
 */
public enum TimePoint {
    /**
     * Ids run from 0 to 8 in declaration order. Time_Lunch_Before is 3, so its after-meal slot is
     * 3 + 1 = 4, Time_Lunch_After.
     */
    Time_Dawn(0, "Dawn", R.string.time_point_dawn),
    Time_Breakfast_Before(1, "Before breakfast", R.string.time_point_breakfast_before),
    Time_Breakfast_After(2, "After breakfast", R.string.time_point_breakfast_after),
    Time_Lunch_Before(3, "Before lunch", R.string.time_point_lunch_before),
    Time_Lunch_After(4, "After lunch", R.string.time_point_lunch_after),
    Time_Supper_Before(5, "Before dinner", R.string.time_point_supper_before),
    Time_Supper_After(6, "After dinner", R.string.time_point_supper_after),
    Time_Night(7, "Bedtime", R.string.time_point_night),
    Time_Random(8, "Random", R.string.time_point_random);

    private final int pointId;
    /**
     * The fixed English label matched by getTimePointByName; the displayed text comes from resId.
     */
    private final String name;
    private final int resId;

    TimePoint(int pointId, String name, int resId) {
        this.pointId = pointId;
        this.name = name;
        this.resId = resId;
    }

    public int getPointId() {
        return pointId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    /** Unknown ids give Time_Random. */
    public static TimePoint getTimePointById(int id) {
        // Id 3 stops at Time_Lunch_Before; id 9 matches nothing and falls through to the default.
        for (TimePoint point : values()) {
            if (point.pointId == id)
                return point;
        }
        return Time_Random;
    }

    /** Unknown names give Time_Random. */
    public static TimePoint getTimePointByName(String name) {
        for (TimePoint point : values()) {
            // The match is exact and case-sensitive: "Bedtime" gives Time_Night, while "bedtime"
            // or null gives Time_Random.
            if (point.name.equals(name))
                return point;
        }
        return Time_Random;
    }
}
