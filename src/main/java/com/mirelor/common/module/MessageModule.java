package com.mirelor.common.module;

import android.content.Context;

import org.json.JSONObject;

/** A part of the app that may take a push message; the app hands each message to its modules in turn. */
public interface MessageModule {
    /**
     * @param senderId the message's "mirelor.noti.modname"
     * @return true when this module handled the message, so that no other module gets it
     */
    boolean onReceiveMessage(Context context, String senderId, JSONObject msg);
}
