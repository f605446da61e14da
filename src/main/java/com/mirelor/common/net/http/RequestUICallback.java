/*
 * Used by NetClient.requestJsonDataNew; requestCompleted receives any body text, whether it is
 * JSON or not.
 */
package com.mirelor.common.net.http;

/** The reply body as text, or the error text; called on the main thread. */
public interface RequestUICallback {
    void requestCompleted(String content);

    void requestError(String error);
}
