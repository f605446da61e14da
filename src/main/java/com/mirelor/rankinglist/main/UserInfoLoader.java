/*
 * Sends a user-info request for one uid and hands the reply to a PicInfoListener built on this
 * loader, through which it reaches the RankingUser screen.
 */
package com.mirelor.rankinglist.main;

import com.mirelor.common.net.http.NetClient;
import com.mirelor.user.main.ApiUrls;

import java.util.HashMap;

/**
 * Fetches the profile and pictures of the user that a RankingUser screen shows; the reply goes
 * to PicInfoListener.
 */
class UserInfoLoader {
    /**
     * Kept so the listener, which gets this loader, can reach the screen it reports to.
     */
    final RankingUser activity;

    UserInfoLoader(RankingUser activity) {
        this.activity = activity;
    }

    void load(String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        NetClient.getClient(activity).requestData(ApiUrls.GET_USER_INFO, params, true, new PicInfoListener(this));
    }
}
