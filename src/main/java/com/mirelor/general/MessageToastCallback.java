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
    final FragmentRequestSender outerFragment;

    MessageToastCallback(FragmentRequestSender outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onError(String error) {
        // Errors toast through the fragment's activity, while success uses the application
        // context.
        ToastUtils.ToastMessage(outerFragment.fragment.getActivity(), error);
    }

    @Override
    public void onSuccess(JSONObject obj) {
        try {
            // The text is expected under "m". If it is absent, the exception is caught and nothing
            // is shown.
            String message = obj.getString("m");
            ToastUtils.ToastMessage(outerFragment.fragment.appContext, message);
        } catch (JSONException exception1) {
            exception1.printStackTrace();
        }
    }
}
