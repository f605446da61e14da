/*
 * Names the analytics event id strings of the data tabs as constants for the code to pass on.
 */
package com.mirelor.common;

/**
 * Analytics event ids of the doctor build's data tabs.
 */
public class Apricot {
    public static class UmengEvent {
        public static final String LOG = "d63";
        public static final String TABLE = "d65";
        public static final String CURVE = "d67";
        public static final String STATISTICS = "d69";
    }
}
