/*
 * Runs the app interactively under Robolectric and prints the final screen. The run loop builds
 * each activity the previous one started, waiting up to three seconds for a new start after each;
 * when none comes it stops. It then reports the last screen's extras, visible texts, any showing
 * dialog and the latest toast, and print walks the view tree recursively.
 */
package com.mirelor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirelor.common.net.NetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import server.StubServer;

/**
 * The start command (see the README): runs the app as a user would, with Robolectric as the host.
 * It starts the server replacement, launches the manifest's launcher activity with the extras that
 * the system properties give (-Dpush=JSON as "pushMessage", -Dextra.NAME=VALUE), follows the
 * activities that it opens and prints what the screen shows. Not a test: surefire runs it only when
 * named with -Dtest=AppRunner.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        // When -Dstore is set, the server is handed that file; otherwise it gets null.
        String store = System.getProperty("store");
        StubServer server = StubServer.start(0, store == null ? null : new File(store));
        // The app's network layer is pointed at the stub server before any activity is built, so
        // every request the screens send goes there.
        NetConfig.HOST_URL = server.url();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("push") != null) {
            intent.putExtra("pushMessage", System.getProperty("push"));
        }
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            String value = e.getValue().toString();
            // Only properties named extra.* become extras, minus the six-character prefix; the
            // exact strings "true" and "false" become booleans. So -Dextra.guest=true gives
            // boolean extra "guest", and any other value a string.
            if (key.startsWith("extra.")) {
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key.substring(6), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key.substring(6), value);
                }
            }
        }
        Activity screen = null;
        while (intent != null) {
            // An intent with no component is only printed; screen keeps the last activity built
            // and the wait loop below runs again.
            if (intent.getComponent() == null) {
                System.out.println("> not in this program: " + intent);
            } else {
                System.out.println("> starting " + intent.getComponent().getClassName());
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                screen = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            }
            // Runs the screen's posted work for 3 s (the push hand-off, server replies) or until it opens another.
            for (int i = 0; i < 30 && (intent = shadowOf(app).getNextStartedActivity()) == null; i++) {
                // getNextStartedActivity removes the intent it returns, so each start is followed
                // once; the outer loop ends only after thirty idle steps pass with no new start.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        }
        // The report covers only the last screen reached.
        StringBuilder out = new StringBuilder("\n=== " + screen.getClass().getSimpleName() + " ===\n");
        if (screen.getIntent().getExtras() != null) {
            for (String key : screen.getIntent().getExtras().keySet()) {
                out.append("  (extra ").append(key).append(" = ").append(screen.getIntent().getExtras().get(key)).append(")\n");
            }
        }
        print(screen.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("--- dialog ---\n");
            print(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("--- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println(out);
        server.stop();
    }

    /** The texts of the visible views, in layout order; a tab host adds which tab it shows. */
    static void print(View view, StringBuilder out) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // The tab line is appended after the children's texts, so it follows the content of the
        // shown tab.
        if (view instanceof TabHost) {
            out.append("  [tab shown: ").append(((TabHost) view).getCurrentTabTag()).append("]\n");
        }
    }
}
