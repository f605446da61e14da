/*
 * The callback given to MessageClient's send and friend-handling methods.
 */
package com.mirelor.common.messager;

/**
 * Result of sending one IM message.
 */
public interface SendMessageListener {
    void onSendMessageError();

    void onSendMessageSuccess();
}
