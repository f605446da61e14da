/* Stand-in for the RongCloud IM library (io.rong.imlib), not served here: one message as the client keeps it. */
package io.rong.imlib.model;

public class Message {
    private final int messageId;
    private final String senderUserId;
    private final String objectName;
    private final String content;

    public Message(int messageId, String senderUserId, String objectName, String content) {
        this.messageId = messageId;
        this.senderUserId = senderUserId;
        this.objectName = objectName;
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getContent() {
        return content;
    }
}
