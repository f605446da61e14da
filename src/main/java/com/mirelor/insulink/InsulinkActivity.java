/*
 * Only the nested InsulinkCallback carries state: the screen a task acts on and that screen's
 * application context, both fixed when the callback is built.
 */
package com.mirelor.insulink;

import android.app.Activity;
import android.content.Context;

/**
 * Holder of what the pen screens' posted tasks (FinishActivityTask, ToastMessageTask,
 * LoginPromptTask) act on.
 */
public class InsulinkActivity {

    /** The screen a task acts on, and its application context. */
    public static class InsulinkCallback {
        final Activity activity;
        final Context context;

        public InsulinkCallback(Activity activity) {
            this.activity = activity;
            // Read once here; the application context stays usable by a task even after the
            // activity has finished.
            this.context = activity.getApplicationContext();
        }
    }
}
