/*
 * Handles the server reply to a scanned code. It first sends message 4 to the fragment's
 * messageHandler. It then either shows the scan prompt toast or opens route 9001 with the returned
 * name and uid.
 */
package com.mirelor.general;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.app.ActivityRouter;

import org.json.JSONObject;

/**
 * 扫码结果请求处理
 *
 */
class SweepResultCallback implements JsonResponseCallback<JSONObject> {
    final RecordFragment fragment;

    SweepResultCallback(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        // Message 4 is sent first on both the error and the success path.
        fragment.messageHandler.sendEmptyMessage(4);
        ToastUtils.ToastMessage(fragment.getActivity(), fragment.getResources().getString(R.string.user_sweep_mirelor_app));
    }

    @Override
    public void onSuccess(JSONObject obj) {
        fragment.messageHandler.sendEmptyMessage(4);
        // Any non-empty state field counts as failure and gets the same prompt as a network error.
        // A reply without state counts as a match.
        if (!StringUtils.isEmpty(obj.optString("state"))) {
            ToastUtils.ToastMessage(fragment.getActivity(), fragment.getResources().getString(R.string.user_sweep_mirelor_app));
        } else {
            Bundle params = new Bundle();
            // optString yields empty strings when name or uid is absent, so the route still opens.
            params.putString("name", obj.optString("name"));
            params.putString("uid", obj.optString("uid"));
            ActivityRouter.getInstance(fragment.context).showActivity(9001, params);
        }
    }
}
