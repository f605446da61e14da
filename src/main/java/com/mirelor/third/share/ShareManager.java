/*
 * Shares through a single instance that is rebound to the caller's activity on every getInstance
 * call. share() builds an ACTION_SEND intent: plain text when there is no file, a PNG offered
 * through FileProvider when there is one. It adds subject and body, then aims the intent at the
 * target's package when one is known and installed, and otherwise falls back to the chooser.
 */
package com.mirelor.third.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * Hands a shared image and text to the chosen app with an Android share intent; when that app is
 * not installed, or no app was chosen, the system chooser is shown.
 */
public class ShareManager {
    static final String FILE_AUTHORITY = "com.mirelor.fileprovider";

    private static ShareManager instance;
    private Activity activity;

    private ShareManager() {
    }

    public static synchronized ShareManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareManager();
        }
        // The activity is replaced on each call, so share() always uses the most recently passed
        // activity.
        instance.activity = activity;
        return instance;
    }

    public void share(MirelorShareEnum target, String filePath, String title, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (filePath == null) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/png");
            // The file must lie in a path configured for FILE_AUTHORITY, or FileProvider throws.
            // The read grant lets the receiving app open the content URI.
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(activity, FILE_AUTHORITY, new File(filePath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        // Null parts count as empty, and the joined result is trimmed. Text "hi" with no url gives
        // "hi"; both null give "", and then no EXTRA_TEXT is added.
        String body = TextUtils.join(" ", new String[]{text == null ? "" : text, url == null ? "" : url}).trim();
        if (!body.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        String targetPackage = packageOf(target);
        if (targetPackage != null) {
            intent.setPackage(targetPackage);
        }
        // resolveActivity returns null when no installed activity in that package handles the
        // intent. The package is then cleared so the chooser can list every app, titled with the
        // target's share name.
        if (targetPackage == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, activity.getString(target.getShareName()));
        }
        activity.startActivity(intent);
    }

    private static String packageOf(MirelorShareEnum target) {
        // Both WeChat targets go to the same package. Any other target gives null and so always
        // opens the chooser.
        switch (target) {
            case SHARE_WECHAT:
            case SHARE_WECAHTMOMENT:
                return "com.tencent.mm";
            case SHARE_WHATS_APP:
                return "com.whatsapp";
            default:
                return null;
        }
    }
}
