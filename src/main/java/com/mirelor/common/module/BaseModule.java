/*
 * The base of the app's modules. A subclass fills activityMap in its constructor, and showActivity
 * routes a code through ActivityRouter only when this module registered that code. By default a
 * module declines every push message, so a subclass must override onReceiveMessage to take one.
 */
package com.mirelor.common.module;

import android.content.Context;

import com.mirelor.app.ActivityRouter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A part of the app: the screens it opens by route code. AppContext registers the modules and
 * ActivityRouter looks codes up in their activityMap.
 */
public class BaseModule implements MessageModule {

    /**
     * Kept for ActivityRouter lookups; an activity context passed here stays alive as long as the
     * module does.
     */
    protected final Context context;

    /**
     * Route code to the activity it opens.
     */
    protected final Map<Integer, Class<?>> activityMap = new HashMap<Integer, Class<?>>();

    public BaseModule(Context context) {
        this.context = context;
    }

    /**
     * @return the activity registered under code, or null
     */
    public Class<?> getActivity(int code) {
        return activityMap.get(code);
    }

    /**
     * Opens the activity registered under code; a code this module does not hold is ignored.
     */
    public void showActivity(int code) {
        // This check stops a code owned by another module from being routed through this one. The
        // router itself receives only the code.
        if (activityMap.containsKey(code)) {
            ActivityRouter.getInstance(context).showActivity(code);
        }
    }

    @Override
    public boolean onReceiveMessage(Context context, String modName, JSONObject message) {
        return false;
    }
}
