/*
 * The IM operations that screens use: readiness, connection state, opening a customer-service chat
 * and removing a conversation. MessageClient extends it.
 */
package com.mirelor.common.messager;

import com.mirelor.common.ui.activities.BaseBaseActivity;

/**
 * What the screens ask of the IM client.
 */
public interface ChatClient {
    boolean isInit();

    ConnectState getConnectState();

    void startCustomerServiceChat(BaseBaseActivity activity, String service);

    void removeConversation(String targetId);
}
