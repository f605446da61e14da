/*
 * Builds two settings endpoint URLs on the host address when the class is loaded.
 */
package com.mirelor.settings.db.bean;

import com.mirelor.common.net.NetConfig;

/** The backend's settings addresses, on NetConfig.HOST_URL. */
public class SettingsApi {
    public static String uploadConfig = NetConfig.HOST_URL + "/user/config";
    public static String URL_UPLOAD_DEVICE_LOG = NetConfig.HOST_URL + "/device/log";
}
