/*
 * The fields a blood reading exposes so that lists can sort it.
 */
package com.mirelor.data.common;

/**
 * A blood reading as the data views sort it: by time, value, time point or name.
 */
public interface BloodManager {
    long getDateTime();

    float getValue();

    int getTimeFlag();

    String getName();
}
