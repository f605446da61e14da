package com.mirelor.user.interf;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mirelor.app.AppException;
import com.mirelor.user.main.ApiUrls;

import cz.msebera.android.httpclient.Header;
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
        final String[] reply = new String[1];
        final Throwable[] failure = new Throwable[1];
        new SyncHttpClient().post(activity, ApiUrls.USER_MIGRATE, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                reply[0] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                failure[0] = error != null ? error : new IllegalStateException("HTTP " + status);
            }
        });
        if (failure[0] != null) {
            throw new AppException(failure[0]);
        }
        try {
            JSONObject json = new JSONObject(reply[0]);
            if (json.optInt("s") != -200) {
                throw new AppException(json.optString("m"));
            }
            return json.getJSONObject("d").optInt("migrate") == 1;
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }
}
