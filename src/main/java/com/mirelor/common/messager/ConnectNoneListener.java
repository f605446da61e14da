package com.mirelor.common.messager;

/**
 * Result of connectNoneAndTokenNone: the connection of the active user, made when there was none.
 */
public interface ConnectNoneListener extends ConnectCallback {
}
