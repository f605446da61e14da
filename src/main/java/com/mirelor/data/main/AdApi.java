/*
 * Holds the ad guess address, built once when the class loads.
 */
package com.mirelor.data.main;

import com.mirelor.common.net.NetConfig;

/** The backend's ad address, on NetConfig.HOST_URL. */
public class AdApi {
    public static String GUESS_AD_URL = NetConfig.HOST_URL + "/ad/guess";
}
