/*
 * A holder for nested callback types; NetClient.requestData reports through StringCallback.
 */
package com.mirelor.common.net.callback;

/** Callbacks of the plain text requests. */
public interface NetCallbacks {

    /** The reply body as text, or an error code (the HTTP status, 0 when no reply) and its text. */
    interface StringCallback {
        void success(String content);

        void error(int code, String error);
    }
}
