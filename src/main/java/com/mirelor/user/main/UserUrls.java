/*
 * One address: the host joined with the gold path when the class loads.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.NetConfig;

/** The backend's user account addresses, on NetConfig.HOST_URL. */
public class UserUrls {
    public static String getGold = NetConfig.HOST_URL + "/user/gold";
}
