/*
 * Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient), not served here. It keeps the
 * connection and conversations of every user that connects in this process: a message is filed in
 * the sender's conversation and, unread, in the receiver's. A token names its user as
 * "<userId>@<key>", the form the server replacement (stubs/java/server) issues.
 */
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    public enum ErrorCode { NOT_INIT, TOKEN_INCORRECT, NOT_CONNECTED, PARAMETER_ERROR }

    public enum ConnectionStatus { DISCONNECTED, CONNECTED }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode e);

        public abstract void onSuccess(Integer messageId);
    }

    /** owner user id -> target id -> conversation */
    private static final Map<String, Map<String, Conversation>> STORE = new HashMap<>();
    private static RongIMClient instance;
    private static int lastMessageId;

    private String currentUserId;
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener statusListener;

    public static synchronized void init(Context context, String appKey) {
        if (instance == null) {
            instance = new RongIMClient();
        }
    }

    public static synchronized RongIMClient getInstance() {
        return instance;
    }

    public static synchronized RongIMClient connect(String token, ConnectCallback callback) {
        if (instance == null) {
            callback.onError(ErrorCode.NOT_INIT);
            return null;
        }
        // This stub reads the token as <userId>@<key> and answers within the call. For example,
        // "u1@k" connects u1, while "@k" or "u1@" gives TOKEN_INCORRECT. The real client hands the
        // token to the RongCloud server, which decides the user, and calls back later.
        int at = token == null ? -1 : token.lastIndexOf('@');
        if (at <= 0 || at == token.length() - 1) {
            instance.setStatus(ConnectionStatus.DISCONNECTED);
            callback.onError(ErrorCode.TOKEN_INCORRECT);
            return instance;
        }
        instance.currentUserId = token.substring(0, at);
        instance.setStatus(ConnectionStatus.CONNECTED);
        callback.onSuccess(instance.currentUserId);
        return instance;
    }

    public synchronized void disconnect() {
        currentUserId = null;
        setStatus(ConnectionStatus.DISCONNECTED);
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    private void setStatus(ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    /**
     * Files the message in both conversations and reports the outcome to the callback.
     */
    public synchronized void sendMessage(Conversation.ConversationType type, String targetId,
                                         String objectName, String content, SendMessageCallback callback) {
        if (status != ConnectionStatus.CONNECTED) {
            callback.onError(null, ErrorCode.NOT_CONNECTED);
            return;
        }
        if (targetId == null || targetId.isEmpty()) {
            callback.onError(null, ErrorCode.PARAMETER_ERROR);
            return;
        }
        // The whole send completes within this call here; the real client sends through the
        // RongCloud server and reports the outcome later.
        int messageId = ++lastMessageId;
        getConversation(type, targetId).addMessage(false);
        if (!targetId.equals(currentUserId)) {
            Conversation back = conversationsOf(targetId).get(currentUserId);
            if (back == null) {
                back = new Conversation(currentUserId);
                conversationsOf(targetId).put(currentUserId, back);
            }
            back.addMessage(true);
        }
        callback.onSuccess(messageId);
    }

    /**
     * The current user's conversation with the target, opened when there is none.
     */
    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        Map<String, Conversation> mine = conversationsOf(currentUserId);
        Conversation conversation = mine.get(targetId);
        if (conversation == null) {
            conversation = new Conversation(targetId);
            mine.put(targetId, conversation);
        }
        return conversation;
    }

    public synchronized List<Conversation> getConversationList() {
        return new ArrayList<>(conversationsOf(currentUserId).values());
    }

    public synchronized boolean removeConversation(String targetId) {
        return conversationsOf(currentUserId).remove(targetId) != null;
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (Conversation conversation : conversationsOf(currentUserId).values()) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    /**
     * Conversations are keyed by user id across the whole process, so u2 finds what u1 sent. The
     * real client holds only the connected user's conversations, synced through its server.
     */
    private static Map<String, Conversation> conversationsOf(String userId) {
        Map<String, Conversation> conversations = STORE.get(userId);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            STORE.put(userId, conversations);
        }
        return conversations;
    }
}
