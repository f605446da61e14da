/*
 * Builds the ranking and head-photo addresses by appending paths to NetConfig.HOST_URL.
 */
package com.mirelor.rankinglist.bean;

import com.mirelor.common.net.NetConfig;

/** The backend's ranking addresses, on NetConfig.HOST_URL. */
public class RankingApi {
    public static String RANKING_LIST = NetConfig.HOST_URL + "/ranking/list";

    /** The head photo of a user id. */
    public static String getBaseHeadUrl(String uid) {
        // For uid "42" this gives HOST_URL + "/head/42".
        return NetConfig.HOST_URL + "/head/" + uid;
    }
}
