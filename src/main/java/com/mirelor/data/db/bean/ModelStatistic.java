/*
 * Plain holder of summary figures; the public fields are set and read directly, with no checks.
 */
package com.mirelor.data.db.bean;

/**
 * Figures of a set of readings: their count, the share within target (0..1), the HbA1c (%) that
 * the average estimates, the counts above (high) and below (low) target and the average.
 */
public class ModelStatistic {
    public int count;
    public float inRangeRate;
    public float hba1c;
    public int high;
    public int low;
    public float average;
}
