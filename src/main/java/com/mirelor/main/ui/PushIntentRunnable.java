package com.mirelor.main.ui;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Opens the screen of the action of a push message that MainActivity was handed. */
class PushIntentRunnable implements Runnable {
    final MainActivity a;
    final String pushJson;

    PushIntentRunnable(MainActivity a, String pushJson) {
        this.a = a;
        this.pushJson = pushJson;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(pushJson);
            AppUtils.jumpActivity(json.optString("action"), a, json.optInt("push_id"));
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
