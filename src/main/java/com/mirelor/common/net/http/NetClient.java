/*
 * A singleton HTTP client that sends every request through one AsyncHttpClient, keeps each
 * request's handle under its URL so cancelRequest can stop it, and turns replies into JSON or text
 * callbacks. The JSON paths go through send and JsonHandler: send builds the cache key and the
 * parameters; JsonHandler parses the body, stores it under the key when it was a JSON object, and
 * on failure replays the stored body instead of reporting the error. toParams merges the caller's
 * parameters with the active user's sn and token. Each of the cache and running maps is guarded by
 * its own lock.
 */
package com.mirelor.common.net.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.common.net.callback.NetCallbacks;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * The app's HTTP client (android-async-http). Replies are handed to the callbacks on the thread that
 * made the request (the main thread). Successful JSON replies are kept by URL and parameters; when a
 * later request for the same data fails, the kept reply is given instead (except
 * requestJsonDataWithoutCache).
 */
public class NetClient {
    private static NetClient instance;

    private final AsyncHttpClient http = new AsyncHttpClient();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, List<RequestHandle>> running = new HashMap<>();
    Context context;

    private NetClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls cannot build two clients. Every call swaps in the given
     * context's application context, which outlives any activity.
     */
    public static synchronized NetClient getClient(Context context) {
        if (instance == null) {
            instance = new NetClient(context);
        } else {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** GET of a JSON reply. */
    public void requestJsonData(String url, Map<String, String> params, JsonResponseCallback<JSONObject> callback) {
        // A GET with the cache on and no user fields. The key includes params, so the same URL
        // with other params gets its own cache entry.
        send(url, params, false, true, false, new JsonHandler(callback, null));
    }

    /** POST of a JSON reply; with withUser the active user's sn and token are sent too. */
    public void requestJsonDataNew(String url, Map<String, String> params, boolean withUser,
            JsonResponseCallback<JSONObject> callback) {
        send(url, params, withUser, true, true, new JsonHandler(callback, null));
    }

    public void requestJsonDataNew(String url, Map<String, String> params, boolean withUser, RequestUICallback callback) {
        send(url, params, withUser, true, true, new JsonHandler(null, callback));
    }

    public void requestJsonDataWithoutCache(String url, Map<String, String> params, boolean withUser,
            JsonResponseCallback<JSONObject> callback) {
        // With the cache off, the key stays null: a success is not stored, and a failure is always
        // reported instead of being replaced by an earlier reply.
        send(url, params, withUser, false, true, new JsonHandler(callback, null));
    }

    /** POST of a plain text reply. */
    public void requestData(String url, Map<String, String> params, boolean withUser,
            final NetCallbacks.StringCallback callback) {
        track(url, http.post(context, url, toParams(params, withUser), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                callback.success(body);
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                callback.error(status, errorText(body, error));
            }
        }));
    }

    /** Loads the image at url into view; a failure leaves the view as it is. */
    public void loadImage(final ImageView view, String url) {
        track(url, http.get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                // decodeByteArray returns null for bytes that are not an image, so such a reply is
                // ignored just like a failure.
                Bitmap bitmap = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
            }
        }));
    }

    /** Cancels the requests to url that have not finished; their callbacks are not called. */
    public void cancelRequest(String url) {
        // The list is taken out of the map under the lock and cancelled outside it, so the lock is
        // not held while requests are cancelled.
        List<RequestHandle> handles;
        synchronized (running) {
            handles = running.remove(url);
        }
        if (handles != null) {
            for (RequestHandle handle : handles) {
                handle.cancel(true);
            }
        }
    }

    private void send(String url, Map<String, String> params, boolean withUser, boolean useCache, boolean post,
            JsonHandler handler) {
        // The key is built before toParams runs, so it never contains the sn or the token. For
        // example, url "a/b" with {p=1} gives "a/b?{p=1}", and null params give "a/b?null".
        handler.key = useCache ? url + "?" + params : null;
        RequestParams rp = toParams(params, withUser);
        // The handle is tracked under the bare url, not under the key, so cancelRequest stops
        // every request to that url whatever its params.
        track(url, post ? http.post(context, url, rp, handler) : http.get(context, url, rp, handler));
    }

    private void track(String url, RequestHandle handle) {
        synchronized (running) {
            List<RequestHandle> handles = running.get(url);
            if (handles == null) {
                handles = new ArrayList<>();
                running.put(url, handles);
            }
            // Drops handles that have finished or been cancelled before adding the new one.
            // Walking backwards keeps the indexes valid while entries are removed.
            for (int i = handles.size() - 1; i >= 0; i--) {
                if (handles.get(i).isFinished() || handles.get(i).isCancelled()) {
                    handles.remove(i);
                }
            }
            handles.add(handle);
        }
    }

    /**
     * Caller params go in first and take priority: sn and token are added only when the caller did
     * not pass those keys. The user comes only from AppContext, so with no active user the request
     * goes without them, and a null token is never sent.
     */
    private RequestParams toParams(Map<String, String> params, boolean withUser) {
        RequestParams rp = new RequestParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                rp.put(e.getKey(), e.getValue());
            }
        }
        Context app = context.getApplicationContext();
        User user = withUser && app instanceof AppContext ? ((AppContext) app).getActiveUser() : null;
        if (user != null) {
            if (params == null || !params.containsKey("sn")) {
                rp.put("sn", user.getSn());
            }
            if (user.getAccessToken() != null && (params == null || !params.containsKey("token"))) {
                rp.put("token", user.getAccessToken());
            }
        }
        return rp;
    }

    /**
     * Prefers the server's body as the error text: a reply with body "busy" gives "busy". With no
     * body it uses the throwable's message (a throwable without a message gives "null"), or
     * "network error" when there is no throwable.
     */
    static String errorText(String body, Throwable error) {
        if (body != null && body.length() > 0) {
            return body;
        }
        return error == null ? "network error" : String.valueOf(error.getMessage());
    }

    /** Hands a reply to a JSON callback or a UI callback, falling back on the kept reply. */
    private class JsonHandler extends TextHttpResponseHandler {
        /**
         * The public methods always pass one of json and ui as null, and deliver and onFailure
         * pick the path by which one is set.
         */
        final JsonResponseCallback<JSONObject> json;
        final RequestUICallback ui;
        String key;

        JsonHandler(JsonResponseCallback<JSONObject> json, RequestUICallback ui) {
            this.json = json;
            this.ui = ui;
        }

        @Override
        public void onSuccess(int status, Header[] headers, String body) {
            // Only a reply that was delivered as a JSON object is cached, so a bad body never
            // becomes the fallback.
            if (deliver(body) && key != null) {
                synchronized (cache) {
                    cache.put(key, body);
                }
            }
        }

        @Override
        public void onFailure(int status, Header[] headers, String body, Throwable error) {
            String kept = null;
            if (key != null) {
                synchronized (cache) {
                    kept = cache.get(key);
                }
            }
            // A kept reply is delivered as if the request had succeeded, so the caller cannot tell
            // it from a fresh reply. The error is reported only when nothing was kept.
            if (kept != null) {
                deliver(kept);
            } else if (json != null) {
                json.onError(errorText(body, error));
            } else {
                ui.requestError(errorText(body, error));
            }
        }

        /** Returns whether the body was a JSON object. */
        private boolean deliver(String body) {
            // A UI callback gets the raw text whatever it is. The return value then judges only
            // the first non-space character: " {"a":1}" counts as JSON and "[1]" does not.
            if (ui != null) {
                ui.requestCompleted(body);
                return body != null && body.trim().startsWith("{");
            }
            JSONObject object;
            try {
                object = new JSONObject(body);
            } catch (JSONException | NullPointerException e) {
                json.onError("bad reply: " + body);
                return false;
            }
            json.onSuccess(object);
            return true;
        }
    }
}
