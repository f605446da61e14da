/*
 * Response callback for a message request made through a DataMessageHolder. An error string is
 * toasted against the holder's fragment activity. On success, the reply's "m" field is toasted
 * with the fragment's context.
 */
package com.mirelor.data.main;

import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DataMessageCallback implements JsonResponseCallback<JSONObject> {
    final DataMessageHolder holder;

    DataMessageCallback(DataMessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(holder.fragment.getActivity(),error);
    }

    @Override
    public void onSuccess(JSONObject ret) {
        String msg = null;
        try {
            // getString throws JSONException when "m" is absent or null, so no toast appears and
            // only the stack trace is printed.
            msg = ret.getString("m");

            ToastUtils.ToastMessage(holder.fragment.context,msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
