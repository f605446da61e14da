/*
 * Handles the server's reply to a token request for one user. A reply with status -200 and a
 * usable token in "d" stores the token under "rong_token", then connects if connectAfterFetch is
 * set. A network error, or an empty or "null" token, triggers a new request through
 * RongCloudImpl.fetchRongToken while the client's retryTokenTimes is below 5. The counter lives on
 * the client and is not reset here, so all callbacks share one cap of five retries.
 */
package com.mirelor.third.rongcloud;

import android.text.TextUtils;
import android.util.Log;

import com.mirelor.common.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取融云token回调方法
 *
 */
class RongTokenCallback implements com.mirelor.common.net.callback.JsonResponseCallback<JSONObject> {
    final String userId;
    final boolean connectAfterFetch;
    final com.mirelor.common.messager.ConnectCallback connectListener;
    final RongCloudImpl client;

    RongTokenCallback(RongCloudImpl client, String userId, boolean connectAfterFetch, com.mirelor.common.messager.ConnectCallback connectListener) {
        this.client = client;
        this.userId = userId;
        this.connectAfterFetch = connectAfterFetch;
        this.connectListener = connectListener;
    }

    @Override
    public void onError(String errorMessage) {
        Log.d("ImDebug","融云 token onError: ");
        Logger.d("ImDebug","getRongToken onErrorResponse:"+errorMessage);
        // Example: with the counter at 4, it becomes 5 and one more fetch runs; if that one also
        // fails, 5 < 5 is false and the callback stops without notifying connectListener.
        if(client.retryTokenTimes < 5){
            client.retryTokenTimes ++;
            RongCloudImpl.fetchRongToken(client, connectAfterFetch, userId, connectListener);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Any status other than -200 ends here, with no retry and no listener call.
        if(-200 == response.optInt("s")){
            try {
                JSONObject data = response.getJSONObject("d");
                String token = data.optString("token");
                Logger.d("ImDebug","Get token Success : "+ token);
                // A token that is the literal text "null" counts as missing, the same as an empty
                // one.
                if(!TextUtils.isEmpty(token) && !"null".equals(token)){
                    // The token is stored before connect runs, and connect receives the userId
                    // rather than the token itself.
                    client.tokenStore.setRongToken(userId, "rong_token", token);
                    if(connectAfterFetch) client.connect(userId, connectListener);
                }else if(client.retryTokenTimes < 5){
                    client.retryTokenTimes ++;
                    RongCloudImpl.fetchRongToken(client, connectAfterFetch, userId, connectListener);
                }
            } catch (JSONException e) {
                // A reply with no "d" object is only logged; no retry follows.
                Logger.printThrowable(e);
            }

        }
    }
}
