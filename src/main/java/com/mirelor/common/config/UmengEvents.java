/*
 * Names the analytics event ids for code to pass on.
 */
package com.mirelor.common.config;

/**
 * Analytics event ids that the code names by constant.
 */
public final class UmengEvents {

    /** A click on "register" on the more tab. */
    public static final String REGISTER = "register";
    /** A click on a banner. */
    public static final String BANNER = "c252";

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private UmengEvents() {
    }
}
