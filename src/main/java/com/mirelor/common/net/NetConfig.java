/*
 * The property is read only once, when the class loads; HOST_URL is not final, so code can still
 * reassign it for every later URL.
 */
package com.mirelor.common.net;

/**
 * Where the app's backend is. HOST_URL is the base of every URL (no trailing slash); it is a setting
 * that points at this machine, read from the system property "mirelor.host" when it is set.
 */
public class NetConfig {
    public static String HOST_URL = System.getProperty("mirelor.host", "http://localhost:8080");
}
