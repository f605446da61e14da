/*
 * Opening a link takes two steps: getAction sorts a trimmed string into an Action, and dispatch
 * acts on it. A caller can therefore check the type before anything opens.
 */
package com.mirelor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mirelor.app.ActivityRouter;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;

/**
 * Opens an in-app link: a route code ("12004") opens that screen through ActivityRouter; a web
 * address ("http://...", "https://...") opens it in GeneralWebViewActivity. Other links do nothing.
 */
public class LinkDispatcher {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ROUTE = 1;
    public static final int TYPE_WEB = 2;

    /** A parsed link: its type (TYPE_NONE when there is nothing to open) and target. */
    public static class Action {
        public int type = TYPE_NONE;
        public String target;
    }

    /**
     * A null or empty link gives TYPE_NONE with a null target. A link of only spaces passes this
     * check and trims to "", which is TYPE_NONE with target "". Trimming comes before the match,
     * so " 12004 " still counts as a route. Any other text keeps TYPE_NONE but still carries its
     * trimmed text as target.
     */
    public static Action getAction(String link) {
        Action action = new Action();
        if (TextUtils.isEmpty(link)) {
            return action;
        }
        link = link.trim();
        if (link.matches("\\d+")) {
            action.type = TYPE_ROUTE;
        } else if (link.startsWith("http://") || link.startsWith("https://")) {
            action.type = TYPE_WEB;
        }
        action.target = link;
        return action;
    }

    public static void dispatch(Action action, Context context) {
        if (action.type == TYPE_ROUTE) {
            // getAction checks only that the target is all digits, so a number too long for an int
            // makes parseInt throw NumberFormatException.
            ActivityRouter.getInstance(context).showActivity(Integer.parseInt(action.target));
        } else if (action.type == TYPE_WEB) {
            Intent intent = new Intent(context, GeneralWebViewActivity.class);
            intent.putExtra("url", action.target);
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context such as the application.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
