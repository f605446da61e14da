/*
 * Adapts the JSON callback to BannerResponseListener, which receives the reply as a string.
 */
package com.mirelor.banner.main.views;

import com.mirelor.common.net.callback.JsonResponseCallback;

import org.json.JSONObject;

/** Takes the banner reply for a BannerFacadeView and hands it to BannerResponseListener. */
class BannerFacadeRef implements JsonResponseCallback<JSONObject> {
    final BannerFacadeView facade;

    BannerFacadeRef(BannerFacadeView facade) {
        this.facade = facade;
    }

    @Override
    public void onSuccess(JSONObject result) {
        new BannerResponseListener(this).success(result.toString());
    }

    @Override
    public void onError(String error) {
        // Errors carry no status code here, so 0 is passed along with the error text.
        new BannerResponseListener(this).error(0, error);
    }
}
