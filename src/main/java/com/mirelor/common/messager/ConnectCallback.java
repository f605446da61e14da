/*
 * Reports the outcome of MessageClient.connect: either the connected user id or the error text.
 */
package com.mirelor.common.messager;

/**
 * Result of connecting a user to the IM server.
 */
public interface ConnectCallback {
    void onConnected(String userId);

    void onConnectError(String error);
}
