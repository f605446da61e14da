package com.mirelor.data.db.bean;

/**
 * Figures of a set of readings: c the count, b the share within target (0..1), d the HbA1c (%)
 * that the average estimates, with the counts above (high) and below (low) target and the
 * average.
 */
public class ModelStatistic {
    public int c;
    public float b;
    public float d;
    public int high;
    public int low;
    public float average;
}
