/*
 * Only two states exist, so there is no separate value for connecting or for failure.
 */
package com.mirelor.common.messager;

/**
 * State of the connection to the IM server.
 */
public enum ConnectState {
    NONE,
    CONNECTED
}
