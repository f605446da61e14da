// Stand-in for the Umeng update SDK (not served here): the update check finds nothing to do.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    /**
     * Empty here; Umeng asks its server for an update.
     */
    public static void update(Context context) {
    }
}
