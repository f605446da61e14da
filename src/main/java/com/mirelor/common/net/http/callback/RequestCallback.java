/*
 * Has the same shape as NetCallbacks.StringCallback, but as a top-level interface in its own
 * package.
 */
package com.mirelor.common.net.http.callback;

/** The reply body as text, or an error code (the HTTP status, 0 when no reply) and its text. */
public interface RequestCallback {
    void success(String content);

    void error(int code, String error);
}
