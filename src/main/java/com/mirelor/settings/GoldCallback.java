/*
 * Puts the gold count from a server reply into the user card's text. A reply is used only when its
 * status is -200 and it has a "d" object, and only while the fragment still has a view. Errors are
 * ignored.
 */
package com.mirelor.settings;

import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.net.callback.JsonResponseCallback;

import org.json.JSONObject;

/**
 * The user's gold from the server: shows it on the user card.
 */
class GoldCallback implements JsonResponseCallback<JSONObject> {

    final MoreFragment fragment;

    GoldCallback(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject result) {
        JSONObject d = result.optJSONObject("d");
        if (result.optInt("s") == -200 && d != null && fragment.getView() != null) {
            ((TextView) fragment.getView().findViewById(R.id.user_gold)).setText(
                    fragment.getString(R.string.settings_gold, d.optInt("gold")));
        }
    }

    @Override
    public void onError(String error) {
    }
}
