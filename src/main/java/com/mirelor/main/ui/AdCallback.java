/*
 * Logs the "d" object of the ad reply at debug level and logs errors; nothing reaches the screen.
 */
package com.mirelor.main.ui;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.callback.JsonResponseCallback;

import org.json.JSONObject;

/** The ads of the main screen: ads are a plain stand-in, so the reply is only logged. */
class AdCallback implements JsonResponseCallback<JSONObject> {
    final MainActivity activity;

    AdCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // String.valueOf turns a missing "d" into the text "null" rather than throwing.
        Logger.d("AdCallback", String.valueOf(result.optJSONObject("d")));
    }

    @Override
    public void onError(String error) {
        Logger.e("AdCallback", error);
    }
}
