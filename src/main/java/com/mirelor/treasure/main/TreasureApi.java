/*
 * Holds the banner endpoint, built from NetConfig.HOST_URL when the class is first loaded.
 */
package com.mirelor.treasure.main;

import com.mirelor.common.net.NetConfig;

/** The backend's treasure addresses, on NetConfig.HOST_URL. */
public class TreasureApi {
    public static String GET_BANNER = NetConfig.HOST_URL + "/banner";
}
