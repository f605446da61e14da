/*
 * Address constants for the backend, each the host joined with a fixed path when the class is
 * first loaded, plus two methods that build a per-user head photo address. The fields are public
 * and not final, so any code can reassign them. They keep the host value read at class load and do
 * not follow later changes to NetConfig.HOST_URL.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.NetConfig;

/** The backend's user, data and article addresses, on NetConfig.HOST_URL. */
public class ApiUrls {
    public static String loadSafeLevel = NetConfig.HOST_URL + "/user/safe_level";
    public static String GET_MORE_INFO = NetConfig.HOST_URL + "/user/more_info";
    public static String GET_SUGGEST = NetConfig.HOST_URL + "/data/suggest";
    public static String USER_MIGRATE = NetConfig.HOST_URL + "/user/migrate";
    public static String GET_ARTICAL_DATA = NetConfig.HOST_URL + "/study/articles";
    /** The page of one article (parameter did). */
    public static String GET_ARTICAL_PAGE = NetConfig.HOST_URL + "/study/article";
    /** The profile and pictures of a user (uid). */
    public static String GET_USER_INFO = NetConfig.HOST_URL + "/user/info";
    /** A friend operation of the user (action, did). */
    public static String FRIEND_OPERATION = NetConfig.HOST_URL + "/friend/operate";
    public static String INSULINK_UPDATE_INFO = NetConfig.HOST_URL + "/insulink/firmware";
    /** The insulin pens bound to a user (sn). */
    public static String INSULINK_USER_LIST = NetConfig.HOST_URL + "/insulink/list";
    /** The target ranges of a friend (uid). */
    public static String FRIEND_TARGET = NetConfig.HOST_URL + "/data/friend_target";
    /** uid: the time of the earliest reading that the server holds for that user. */
    public static String GET_DATA_INFO = NetConfig.HOST_URL + "/data/info";
    /** A web page shown in GeneralWebViewActivity. */
    public static String MIRELOR_APRICOT_URL = NetConfig.HOST_URL + "/web/apricot";

    /** The head photo of a user id. */
    public static String getBaseHeadUrl(String userId) {
        // Built on each call, so it uses the current HOST_URL.
        return NetConfig.HOST_URL + "/head/" + userId;
    }

    /** The head photo of a user sn. */
    public static String getUserHeadPhotoUrl(String sn) {
        // Same form as getBaseHeadUrl: sn "s1" gives HOST_URL + "/head/s1".
        return NetConfig.HOST_URL + "/head/" + sn;
    }
}
