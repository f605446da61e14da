/*
 * Tags a data view's update with one of five actions. Each action has a fixed int id, so it can
 * travel as a number and be turned back into the action.
 */
package com.mirelor.data.common;

/**
 * What happened to the data handed to a data view: nothing, one reading added, modified or
 * deleted, or the whole set reloaded.
 */
public enum DataAction {
    DATA_ACTION_NONE(0), DATA_ACTION_ADD(1), DATA_ACTION_MODIFY(2), DATA_ACTION_DELETE(3), DATA_ACTION_RELOAD(4);

    private final int actionId;

    DataAction(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    /** The action with this id; DATA_ACTION_NONE for an unknown id. */
    public static DataAction getDataActionById(int id) {
        for (DataAction action : values()) {
            if (action.actionId == id) return action;
        }
        // Unknown ids, for example 9, fall back to NONE rather than failing.
        return DATA_ACTION_NONE;
    }
}
