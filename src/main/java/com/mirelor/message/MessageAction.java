/*
 * Maps each friend operation between the numeric id, used as a Handler message code, and the name
 * sent as the "action" parameter; both lookups scan values() in declaration order.
 */
package com.mirelor.message;

/**
 * Friend operations sent to the server. The ids are also the message codes that report their
 * results, so they differ from the other codes of those handlers (0, -1, 10).
 */
public enum MessageAction {
    ACTION_APPLY(1, "apply"),
    ACTION_DELETE(2, "delete"),
    ACTION_REFUSE(3, "refuse");

    private final int id;
    private final String actionName;

    MessageAction(int id, String actionName) {
        this.id = id;
        this.actionName = actionName;
    }

    public int getId() {
        return id;
    }

    public String getActionName() {
        return actionName;
    }

    /**
     * Linear search that returns null for an id outside 1 to 3, such as the error code -1.
     */
    public static MessageAction getActionById(int id) {
        for (MessageAction action : values()) {
            if (action.id == id) {
                return action;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match; an unknown name gives null, and so does a null name, because
     * equals(null) is false.
     */
    public static MessageAction getActionByName(String name) {
        for (MessageAction action : values()) {
            if (action.actionName.equals(name)) {
                return action;
            }
        }
        return null;
    }
}
