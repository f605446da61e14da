/*
 * Stand-in for the third-party (QQ Health) sign-in behind com.mirelor.user.main.ThirdLoginHelper,
 * which cannot be had here: it takes the hand-off (open id and access token) and signs nobody in.
 */
package com.mirelor.user.main;

import android.app.Activity;
import android.util.Log;

import com.mirelor.user.db.bean.ThirdLoginInfoBean;

public class ThirdLoginHelper {

    private final Activity activity;

    public ThirdLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /** Logs the hand-off; the third-party sign-in service is not available. */
    public void startThirdLogin(ThirdLoginInfoBean bean) {
        Log.i("ThirdLoginHelper", activity.getClass().getSimpleName() + ": third-party sign-in of "
                + bean.getOpenid() + " from " + bean.getFrom() + " is not available");
    }
}
