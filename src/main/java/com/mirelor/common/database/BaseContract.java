/*
 * Names the provider authority that the content URIs of every contract table use.
 */
package com.mirelor.common.database;

/**
 * Base of the contracts whose tables the {@link DatabaseProvider} serves under the authority
 * {@link #AUTHORITY}.
 */
public class BaseContract {

    public static final String AUTHORITY = "com.mirelor.oversea";
}
