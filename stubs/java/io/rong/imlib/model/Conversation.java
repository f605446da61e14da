/* Stand-in for the RongCloud IM library (io.rong.imlib), not served here: a conversation and its unread count. */
package io.rong.imlib.model;

public class Conversation {
    /**
     * Three types only; RongCloud's enum also has CHATROOM and SYSTEM.
     */
    public enum ConversationType { PRIVATE, GROUP, CUSTOMER_SERVICE }

    private final String targetId;
    private int unreadMessageCount;

    public Conversation(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /** Files one message in the conversation. */
    public void addMessage(boolean unread) {
        if (unread) {
            unreadMessageCount++;
        }
    }
}
