/*
 * Logs the outcome of a banner click report at verbose or warning level.
 */
package com.mirelor.banner.main.views;

import android.util.Log;

import com.mirelor.common.net.callback.JsonResponseCallback;

import org.json.JSONObject;

/** The result of a banner click report; it is only logged. */
class BannerActionCallback implements JsonResponseCallback<JSONObject> {
    final BannerFacadeView facade;
    final int id;
    final int time;

    BannerActionCallback(BannerFacadeView facade, int id, int time) {
        this.facade = facade;
        this.id = id;
        this.time = time;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // optString gives an empty string when the reply has no ret field, so such a reply still
        // logs instead of throwing.
        Log.v("BannerAction", "banner " + id + " click reported: " + result.optString("ret"));
    }

    @Override
    public void onError(String error) {
        Log.w("BannerAction", "banner " + id + " click not reported: " + error);
    }
}
