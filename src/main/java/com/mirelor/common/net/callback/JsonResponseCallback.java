/*
 * NetClient uses it with T as JSONObject and calls at most one of its methods per request.
 */
package com.mirelor.common.net.callback;

/** Result of a JSON request: the whole reply object, or the error text. Called on the main thread. */
public interface JsonResponseCallback<T> {
    void onSuccess(T result);

    void onError(String error);
}
