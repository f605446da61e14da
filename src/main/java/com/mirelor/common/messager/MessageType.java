/*
 * Passed to MessageClient.sendMessage to choose what kind of message goes out.
 */
package com.mirelor.common.messager;

/**
 * Kind of an IM message: plain text or one step of a friend request.
 */
public enum MessageType {
    TEXT,
    ADD_FRIEND,
    AGREE_FRIEND,
    REFUSE_FRIEND
}
