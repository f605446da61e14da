/*
 * The full IM client contract: initialise, connect with a token, disconnect, count unread
 * messages, send text and friend messages, and refresh the user info cache. getClient always hands
 * back the RongCloudMessageClient instance, so callers can depend on this interface instead of
 * that class. ChatClient supplies the smaller screen-facing subset.
 */
package com.mirelor.common.messager;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.mirelor.third.rongcloud.RongCloudImpl;
import com.mirelor.third.rongcloud.RongCloudMessageClient;

import java.util.List;

/**
 * The IM client of the app.
 */
public interface MessageClient extends ChatClient {

    /**
     * A static interface method, which needs Java 8 language support; every caller gets whatever
     * RongCloudMessageClient.getInstance returns for the context.
     */
    static MessageClient getClient(Context context) {
        return RongCloudMessageClient.getInstance(context);
    }

    void init();

    void connect(String rongToken);

    void connect(String rongToken, ConnectCallback callback);

    void connectNoneAndTokenNone(ConnectNoneListener listener);

    void disconnect();

    int getRetryTokenTimes();

    Fragment getConversationFragment();

    void setDefaultPublicServices();

    int getUnReadMessageConut();

    void getUnReadMessageConut(RongCloudImpl.UnreadCountCallback<Integer> onCountCallback);

    void setCallConnectListener(CallConnectListener listener);

    void sendMessage(String to, MessageType msgType, String msg, SendMessageListener listener);

    void sendMangMessage(List<String> users);

    void sendAddFriendMessage(String to, String msg, SendMessageListener callback);

    boolean hasConversationList();

    void refreshUserInfoCache(String targetId, String userName, Uri uri);

    void handleFriendMessage(boolean agreeAdd, String targetId, String msg, SendMessageListener listener);

    void setUserHeadPhotoListener(RongCloudMessageClient.UserHeadPhotoListener listener);
}
