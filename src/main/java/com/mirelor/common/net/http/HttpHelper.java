/*
 * Wraps SyncHttpClient so that a worker thread can POST and get parsed JSON back in one call. The
 * handler runs before post returns and stores either the body or the error text in a two-slot
 * array, which the method then inspects.
 */
package com.mirelor.common.net.http;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/** Blocking requests, for worker threads. */
public class HttpHelper {

    /** POSTs params to url and returns the JSON object of the reply; any failure is an AppException. */
    public static JSONObject _postJSONObject(AppContext appContext, String url, RequestParams params) throws AppException {
        // Slot 0 takes the success body and slot 1 the failure text; the anonymous handler can
        // only write through an effectively final reference.
        final String[] reply = new String[2];
        new SyncHttpClient().post(appContext, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                reply[0] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                reply[1] = NetClient.errorText(body, error);
            }
        });
        if (reply[0] == null) {
            throw new AppException(reply[1]);
        }
        try {
            return new JSONObject(reply[0]);
        } catch (JSONException e) {
            throw new AppException("bad reply: " + reply[0]);
        }
    }
}
