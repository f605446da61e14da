/*
 * The callback that MessageClient.setCallConnectListener registers for connection changes.
 */
package com.mirelor.common.messager;

/**
 * Told each time the IM connection changes state.
 */
public interface CallConnectListener {
    void onConnectStateChanged(ConnectState state);
}
