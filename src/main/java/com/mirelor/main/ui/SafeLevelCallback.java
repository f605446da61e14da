/*
 * Reads the reply's status "s" and object "d". On success it saves a SafeInfoBean holding only the
 * mobile number under the user's sn, then may call showBindPrompt. Any other reply goes to
 * onError, which only logs it.
 */
package com.mirelor.main.ui;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.db.bean.SafeInfoBean;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;

/**
 * The server's safe level of the user: the phone number on record is kept, and with none (in a
 * Chinese locale) the user is asked to bind one, as MainActivity.checkSafeInfo does with a kept one.
 */
class SafeLevelCallback implements JsonResponseCallback<JSONObject> {
    final MainActivity activity;
    final User user;

    SafeLevelCallback(MainActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onSuccess(JSONObject result) {
        JSONObject d = result.optJSONObject("d");
        // Only status -200 with a "d" object counts as success. Status 0, or -200 without "d",
        // logs the reply's "m" text and saves nothing.
        if (result.optInt("s") != -200 || d == null) {
            onError(result.optString("m"));
            return;
        }
        SafeInfoBean bean = new SafeInfoBean();
        // A missing number is saved as an empty string and then counts as none.
        bean.setMobile_number(d.optString("mobile_number"));
        activity.userDatabase.saveSafeInfo(user.getSn(), bean);
        // All three must hold: no number, isNotChinese false, and a screen that is not finishing,
        // so a closed activity shows no prompt.
        if (StringUtils.isEmpty(bean.getMobile_number()) && !AppUtils.isNotChinese(activity) && !activity.isFinishing()) {
            activity.showBindPrompt();
        }
    }

    @Override
    public void onError(String error) {
        Logger.e("SafeLevelCallback", error);
    }
}
