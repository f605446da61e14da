/*
 * Turns a user-info response into a user-info cache entry. The name comes from the JSON body, and
 * the avatar URI comes from the base head URL for the request's user id. The entry is then passed
 * to request.impl.refreshUserInfoCache. Network errors are ignored and parse failures are only
 * logged, so in those cases the cache is left unchanged.
 */
package com.mirelor.third.rongcloud;

import android.net.Uri;

import com.mirelor.common.logger.Logger;
import com.mirelor.user.main.ApiUrls;

import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息结果的回调类
 */
class UserInfoFetchCallback implements com.mirelor.common.net.callback.NetCallbacks.StringCallback {
    final UserInfoRequest request;

    UserInfoFetchCallback(UserInfoRequest request) {
        this.request = request;
    }

    @Override
    public void error(int error, String message) {
    }

    @Override
    public void success(String message) {
        try {
            JSONObject jo = new JSONObject(message);
            // A missing "name" makes optString return an empty string, and the entry is still
            // written with it.
            String userName = jo.optString("name");
            UserInfo userInfo = new UserInfo(request.userId, userName, Uri.parse(ApiUrls.getBaseHeadUrl(request.userId)));
            request.impl.refreshUserInfoCache(userInfo);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
