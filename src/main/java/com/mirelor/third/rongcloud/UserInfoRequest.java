/*
 * Sends one user id to the server's /im/userinfo endpoint. The UserInfoFetchCallback built for it
 * is given this request, and with it impl and userId. Each request() call sends a new request.
 */
package com.mirelor.third.rongcloud;

import com.mirelor.common.net.NetConfig;
import com.mirelor.common.net.http.NetClient;

import java.util.HashMap;

/**
 * Asks the server for an IM user's name; UserInfoFetchCallback puts it in the impl's cache.
 */
class UserInfoRequest {
    final RongCloudImpl impl;
    final String userId;

    UserInfoRequest(RongCloudImpl impl, String userId) {
        this.impl = impl;
        this.userId = userId;
    }

    void request() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        NetClient.getClient(impl.context).requestData(NetConfig.HOST_URL + "/im/userinfo", params, true,
                new UserInfoFetchCallback(this));
    }
}
