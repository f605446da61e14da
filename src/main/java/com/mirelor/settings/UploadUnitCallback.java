/*
 * Applies a new glucose unit only after the server accepts it. On status -200, the fragment's
 * index, the stored preference and the unit row's text all take the new value. Any other status
 * goes down the error path, so the old unit stays everywhere.
 */
package com.mirelor.settings;

import com.mirelor.R;
import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.foodsport.db.model.GlucoseUnit;

import org.json.JSONObject;

/**
 * The server's answer to a new glucose unit: once it took it, the unit is stored and shown.
 */
class UploadUnitCallback implements JsonResponseCallback<JSONObject> {

    final MoreFragment fragment;
    final Integer index;

    UploadUnitCallback(MoreFragment fragment, Integer index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (result.optInt("s") != -200) {
            onError(result.optString("m"));
            return;
        }
        fragment.glucoseUnitIndex = index;
        fragment.preferences.setGlucoseUnit(index);
        fragment.glucoseUnitItem.setRightText(GlucoseUnit.getGlucoseUnitById(index).getName());
    }

    @Override
    public void onError(String error) {
        // Errors show one fixed message rather than the server's text. Nothing is shown once the
        // fragment is detached.
        if (fragment.getActivity() != null) {
            ToastUtils.ToastMessage(fragment.getActivity(), R.string.settings_unit_upload_failed);
        }
    }
}
