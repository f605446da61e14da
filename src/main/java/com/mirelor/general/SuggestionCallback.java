/*
 * Handles the server reply to a suggestion request. A status of -200 with a non-empty result is
 * stored as the latest suggestion for the current device and then shown. Every other outcome falls
 * back to callApplySuggest with the original data, timestamp and values, including a network
 * error, an empty result or a malformed body.
 */
package com.mirelor.general;

import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.ModelData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器的建议内容匹配和保存
 *
 */
class SuggestionCallback implements JsonResponseCallback<JSONObject> {
    final RecordFragment fragment;
    final ModelData data;
    final long timestamp;
    final float[] values;

    SuggestionCallback(RecordFragment fragment, ModelData data, long timestamp, float[] values) {
        this.fragment = fragment;
        this.data = data;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public void onError(String error) {
        RecordFragment.callApplySuggest(fragment, data, timestamp, values);
    }

    @Override
    public void onSuccess(JSONObject obj) {
        try {
            // Only an s value of -200 counts as success, and any other value falls back.
            if (obj.getInt("s") == -200) {
                JSONObject body = obj.getJSONObject("d");
                String result = body.getString("result");
                // An empty result also falls back, so nothing is stored.
                if (StringUtils.isEmpty(result)) {
                    RecordFragment.callApplySuggest(fragment, data, timestamp, values);
                } else {
                    // The suggestion is stored under currentSn before it is shown.
                    fragment.prefs.setPreSuggest(fragment.currentSn, result);
                    RecordFragment.callShowSuggest(fragment, result);
                }
            } else {
                RecordFragment.callApplySuggest(fragment, data, timestamp, values);
            }
        } catch (JSONException e) {
            // Missing s, d or result keys throw JSONException. The exception also leads to the
            // fallback before its trace is printed.
            RecordFragment.callApplySuggest(fragment, data, timestamp, values);
            e.printStackTrace();
        }
    }

}
