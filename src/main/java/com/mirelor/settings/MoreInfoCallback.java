/*
 * Writes the service phone number from the server reply into the more tab's phone field. A reply
 * is used only with status -200, a "d" object and a fragment that still has a view. Errors leave
 * the field as it was.
 */
package com.mirelor.settings;

import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.net.callback.JsonResponseCallback;

import org.json.JSONObject;

/**
 * The service information from the server: shows the service phone number.
 */
class MoreInfoCallback implements JsonResponseCallback<JSONObject> {

    final MoreFragment fragment;

    MoreInfoCallback(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject result) {
        JSONObject d = result.optJSONObject("d");
        if (result.optInt("s") == -200 && d != null && fragment.getView() != null) {
            ((TextView) fragment.getView().findViewById(R.id.setting_phone)).setText(d.optString("phone"));
        }
    }

    @Override
    public void onError(String error) {
    }
}
