/*
 * Turns a route code into an explicit Intent and starts it. findActivity asks each module of the
 * application, in registration order, for the screen under the code. buildIntent wraps the class
 * it finds with the optional extras. The show methods then start it from the router's context or,
 * for a result, from the given activity or fragment; the modName overloads only forward.
 */
package com.mirelor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.BaseModule;
import com.mirelor.common.module.MessageModule;

/**
 * The one router: opens the screen registered under a route code by the modules of AppContext.
 * A code that no module registers is logged and ignored.
 */
public class ActivityRouter {

    private static final String TAG = "ActivityRouter";

    private final Context context;

    private ActivityRouter(Context context) {
        this.context = context;
    }

    /**
     * Makes a new router on every call; nothing is cached, so each router starts screens from the
     * context it was given.
     */
    public static ActivityRouter getInstance(Context context) {
        return new ActivityRouter(context);
    }

    /**
     * @return the activity registered under code, or null
     */
    public Class<?> findActivity(int code) {
        // Modules live on the application object, so a context whose application is not an
        // AppContext finds nothing.
        Context app = context.getApplicationContext();
        if (!(app instanceof AppContext)) {
            return null;
        }
        // The first match wins: if two modules register the same code, the one registered earlier
        // in AppContext.registerModules is used, and modules that are not BaseModule are skipped.
        for (MessageModule module : ((AppContext) app).getMods()) {
            if (module instanceof BaseModule) {
                Class<?> clazz = ((BaseModule) module).getActivity(code);
                if (clazz != null) {
                    return clazz;
                }
            }
        }
        return null;
    }

    public void showActivity(int code) {
        showActivity(code, null);
    }

    public void showActivity(int code, Bundle extras) {
        Intent intent = buildIntent(code, extras);
        if (intent == null) {
            return;
        }
        // Android requires a new task when an activity is started from a non-Activity context such
        // as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The module name only tells the caller's intent: codes are unique across modules.
     */
    public void showActivity(String modName, int code) {
        showActivity(code, null);
    }

    public void showActivity(String modName, int code, Bundle extras) {
        showActivity(code, extras);
    }

    public void showActivityForResult(String modName, Activity activity, int code, int requestCode, Bundle extras) {
        showActivityForResult(activity, code, requestCode, extras);
    }

    public void showActivityForResult(Activity activity, int code, int requestCode, Bundle extras) {
        Intent intent = buildIntent(code, extras);
        if (intent != null) {
            // Started from the given activity rather than the router's context, so the result
            // returns to that activity's onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The result comes back to the fragment's onActivityResult. */
    public void showActivityForResult(Fragment fragment, int code, int requestCode, Bundle extras) {
        Intent intent = buildIntent(code, extras);
        if (intent != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    private Intent buildIntent(int code, Bundle extras) {
        Class<?> clazz = findActivity(code);
        if (clazz == null) {
            Logger.d(TAG, "no screen for route " + code);
            return null;
        }
        // An explicit intent on the router's context; extras are merged in only when given.
        Intent intent = new Intent(context, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
