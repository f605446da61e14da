/*
 * Static helpers that change the app's active user locally and ask the server whether a user's
 * data has been moved. Neither keeps any state of its own.
 */
package com.mirelor.user.interf;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.mirelor.app.AppException;
import com.mirelor.common.net.http.HttpHelper;
import com.mirelor.user.main.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

import com.mirelor.app.AppContext;

/**
 * Changes who the app's active user is.
 */
public class UserSwitcher {

    /**
     * Leaves the logged-in user: the temporary user becomes the active one.
     */
    public static void switchToTemp(Context context) {
        ((AppContext) context.getApplicationContext()).setActiveUser(null);
    }

    /**
     * Asks the server, on the calling thread, whether user uid's data has been moved to it and so
     * can be viewed. A failed request or an unreadable reply throws.
     */
    public static boolean isUserMigrate(Activity activity, String token, String uid) throws AppException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("uid", uid);
        JSONObject json = HttpHelper._postJSONObject((AppContext) activity.getApplicationContext(),
                ApiUrls.USER_MIGRATE, params);
        // The server marks success with s equal to -200; any other value throws, carrying the text
        // in m.
        if (json.optInt("s") != -200) {
            throw new AppException(json.optString("m"));
        }
        try {
            // A missing d throws JSONException, which is wrapped in AppException. A d without
            // migrate reads as 0, so {"s":-200,"d":{}} gives false; only migrate 1 gives true.
            return json.getJSONObject("d").optInt("migrate") == 1;
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }
}
