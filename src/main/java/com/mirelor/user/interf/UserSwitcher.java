package com.mirelor.user.interf;

import android.content.Context;

import com.mirelor.app.AppContext;

/**
 * Changes who the app's active user is.
 */
public class UserSwitcher {

    /**
     * Leaves the logged-in user: the temporary user becomes the active one.
     */
    public static void switchToTemp(Context context) {
        ((AppContext) context.getApplicationContext()).setActiveUser(null);
    }
}
