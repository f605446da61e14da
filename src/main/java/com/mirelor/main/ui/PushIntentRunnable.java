/*
 * Parses the push payload given at construction and passes its "action" text and "push_id" number
 * to AppUtils.jumpActivity, together with the activity.
 */
package com.mirelor.main.ui;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Opens the screen of the action of a push message that MainActivity was handed. */
class PushIntentRunnable implements Runnable {
    final MainActivity activity;
    final String pushJson;

    PushIntentRunnable(MainActivity activity, String pushJson) {
        this.activity = activity;
        this.pushJson = pushJson;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(pushJson);
            // The opt getters give defaults for missing keys instead of throwing, so a payload
            // without them still reaches jumpActivity.
            AppUtils.jumpActivity(json.optString("action"), activity, json.optInt("push_id"));
        } catch (JSONException e) {
            // Only malformed JSON lands here; it is logged and nothing opens.
            Logger.printThrowable(e);
        }
    }
}
