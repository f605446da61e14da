/*
 * Holds the banner and action-report URLs, each joined to NetConfig.HOST_URL once when the class
 * loads.
 */
package com.mirelor.banner.main.views;

import com.mirelor.common.net.NetConfig;

/** The backend's banner and action report addresses, on NetConfig.HOST_URL. */
public class ApiEndpoints {
    public static String getBannerURL = NetConfig.HOST_URL + "/banner";
    /** Reports of user actions: evt 1 a banner click, evt 2 a push message read. */
    public static String uploadAction = NetConfig.HOST_URL + "/action/upload";
}
