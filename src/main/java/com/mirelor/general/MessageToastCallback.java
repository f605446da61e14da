/*
 * Shows the result of a request sent through FragmentRequestSender as a toast. On failure it shows
 * the error text, and on success the server's message.
 */
package com.mirelor.general;

import org.json.JSONException;
import org.json.JSONObject;

import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.common.utils.ToastUtils;

/**
 * 消息提醒弹出处理
 *
 */
class MessageToastCallback implements JsonResponseCallback<JSONObject> {
    final FragmentRequestSender sender;

    MessageToastCallback(FragmentRequestSender sender) {
        this.sender = sender;
    }

    @Override
    public void onError(String error) {
        // The error toast uses the fragment's activity, while the success toast uses appContext.
        ToastUtils.ToastMessage(sender.fragment.getActivity(), error);
    }

    @Override
    public void onSuccess(JSONObject obj) {
        try {
            // A reply without a string at key m throws JSONException. That exception is only
            // printed, so no toast appears.
            String message = obj.getString("m");
            ToastUtils.ToastMessage(sender.fragment.appContext, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
