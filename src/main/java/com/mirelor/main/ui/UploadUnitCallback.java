/*
 * Checks the server's reply to the unit upload and only logs a failure; nothing is shown to the
 * user.
 */
package com.mirelor.main.ui;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.callback.JsonResponseCallback;

import org.json.JSONObject;

/** The server's answer to the glucose unit that MainActivity uploaded (UI action 78). */
class UploadUnitCallback implements JsonResponseCallback<JSONObject> {
    final MainActivity activity;

    UploadUnitCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Only a status "s" of -200 passes; any other value, including a missing key (optInt then
        // gives 0), is logged with the reply's "m" text.
        if (result.optInt("s") != -200) {
            onError(result.optString("m"));
        }
    }

    @Override
    public void onError(String error) {
        Logger.e("UploadUnitCallback", error);
    }
}
