/*
 * Static helpers used across the screens, sharing no state except the time of the last click. The
 * dialog methods all build on one two-button AlertDialog builder. The picker helpers make the
 * zero-padded hour, minute and day labels that getYearMonthDay turns back into numbers. Other
 * helpers read device state, start screens for push actions, read profile data and settings from
 * the databases, and do blocking file and network work.
 */
package com.mirelor.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.push.ActionEnum;
import com.mirelor.common.push.NotificationClickReceiver;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the screens: dialogs, sizes, network state, pickers' values, version checks.
 */
public class AppUtils {

    /**
     * Month labels, January first.
     */
    public static final String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    /**
     * Shared by every caller, so a tap on one button quickly followed by a tap on another also
     * counts as a double click.
     */
    private static long lastClickTime;

    /**
     * The left (confirm) button of a two-button dialog.
     */
    public interface DialogButtonListener {
        void onLeftButtonClick(View view);
    }

    /**
     * The right button of a two-button dialog.
     */
    public interface DialogButtonListener2 {
        void onRightButtonClick(View view);
    }

    // ---- dialogs

    /**
     * A dialog with message, a left and a right button; a null listener only closes the dialog.
     */
    public static Dialog showTwoButtonDialog(Context context, String message, String leftText, String rightText,
                                             final DialogButtonListener left, final DialogButtonListener2 right) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        // Left is the negative button and right the positive one. AlertDialog closes itself after
        // either click, and the listeners always receive a null view.
        builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (left != null) {
                    left.onLeftButtonClick(null);
                }
            }
        });
        builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (right != null) {
                    right.onRightButtonClick(null);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // The dialog is shown before it is returned, so callers get an open dialog they can
        // restyle or dismiss.
        dialog.show();
        return dialog;
    }

    public static Dialog showTwoButtonDialog(Context context, String message, DialogButtonListener left, DialogButtonListener2 right) {
        // The left button reads cancel and the right one reads sure, both from string resources.
        return showTwoButtonDialog(context, message, context.getString(R.string.cancel), context.getString(R.string.sure), left, right);
    }

    /**
     * A cancel / OK dialog whose OK runs right.
     */
    public static Dialog showTwoButtonDialog(Context context, String message, DialogButtonListener2 right) {
        // The left listener is null, so cancel only closes the dialog.
        return showTwoButtonDialog(context, message, null, right);
    }

    /**
     * A dialog at the bottom of the screen: header, title, content, a confirm (left) and a
     * cancel (right) button.
     */
    public static Dialog showBottomDialog(Context context, String title, String content, String leftText, String rightText,
                                          DialogButtonListener left, DialogButtonListener2 right, String header, boolean cancelable) {
        // Title and content are joined into one message with a line break, and header becomes the
        // dialog's title. The window is already shown when its gravity is set, and getWindow is
        // checked because it can return null.
        Dialog dialog = showTwoButtonDialog(context, title + "\n" + content, leftText, rightText, left, right);
        dialog.setTitle(header);
        dialog.setCancelable(cancelable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(android.view.Gravity.BOTTOM);
        }
        return dialog;
    }

    /**
     * Tells a user without an account what logging in gives.
     */
    public static Dialog showLoginDialog(Activity activity, String message) {
        return DialogUtils.showDialogTips(activity, message);
    }

    public static void showMsg(Context context, String message) {
        ToastUtils.ToastMessage(context, message);
    }

    // ---- sizes and layout

    public static float dip2px(Context context, float dip) {
        // Returns an unrounded float: 10 dip at density 2.75 gives 27.5.
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Keeps view clear of a translucent status bar.
     */
    public static void setViewMargin(Activity activity, View view) {
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            // Looks up the platform's status_bar_height dimension. An id of 0 means it was not
            // found, and nothing is added.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int top = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            // Adds to the top padding already there, so each call on the same view adds the height
            // again. Call it once per view.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Sizes a ListView inside a ScrollView to show all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a fresh row for each position, with no recycled view, and measures it
            // unconstrained, so the heights add up to the full content height.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: 3 rows of 50 px with 2 px dividers give 154
        // px. An empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    // ---- device and state

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return true unless the device's language is Chinese
     */
    public static boolean isNotChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Compares only the language code, so every Chinese locale counts as Chinese whatever its
        // region.
        return !"zh".equals(locale.getLanguage());
    }

    public static boolean isPermissionsGranted(Context context, String permission) {
        // checkCallingOrSelfPermission also passes when this app itself holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the microphone, which the audio-jack meter needs.
     */
    public static void recordAudioPermission(Activity activity) {
        // Runtime permission requests exist from API 23. Earlier versions grant permissions at
        // install, so nothing is asked there. Request code 1 comes back in the activity's
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && !isPermissionsGranted(activity, Manifest.permission.RECORD_AUDIO)) {
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /**
     * @return a device's id: its hardware address without the colons (the scan filter compares it so)
     */
    public static String getDeviceUUId(String address) {
        // replaceAll takes a regex, but ":" has no special meaning in one, so "AA:BB:CC" becomes
        // "AABBCC". A null address throws NullPointerException.
        return address.replaceAll(":", "");
    }

    /**
     * @return true when called again within interval ms of the last call
     */
    public static synchronized boolean isDoubleClick(long interval) {
        // synchronized, so concurrent callers read and update lastClickTime one at a time.
        long now = System.currentTimeMillis();
        // With an interval of 500, calls at 1000 ms and 1400 ms make the second one true. The
        // stamp is updated on every call, so a run of quick taps keeps counting as double clicks.
        boolean doubleClick = now - lastClickTime < interval;
        lastClickTime = now;
        return doubleClick;
    }

    public static boolean isDoubleClick() {
        return isDoubleClick(500);
    }

    // ---- values

    /**
     * @return true when newVersion is later than oldVersion, compared part by part
     */
    public static boolean compareVersion(String newVersion, String oldVersion) {
        if (newVersion == null || oldVersion == null) {
            return false;
        }
        // split takes a regex, which is why the dot is escaped.
        String[] a = newVersion.split("\\.");
        String[] b = oldVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing parts count as 0, and so do unreadable ones. "1.2.10" against "1.2.9" gives
            // true because 10 > 9, while "1.2" against "1.2.0" gives false because they are equal.
            int x = i < a.length ? StringParseInt(a[i]) : 0;
            int y = i < b.length ? StringParseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /**
     * @return the number in s, or 0 when it holds none
     */
    public static int StringParseInt(String s) {
        try {
            // Every exception is caught, so null, "", "1a" and out-of-range numbers such as
            // "99999999999" all give 0. Spaces at either end are trimmed first.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @return value rounded to one decimal
     */
    public static double round(double value) {
        // Math.round rounds halves upward: 3.14159 gives 3.1, and -1.25 gives -12.5, rounded to
        // -12, so -1.2.
        return Math.round(value * 10) / 10.0;
    }

    public static int getHashCode(Object type, String[] parts) {
        // Hashes the type together with the hash of the parts array. The same type and equal parts
        // in the same order always give the same value, and a null parts array hashes as 0.
        return Arrays.hashCode(new Object[]{type, Arrays.hashCode(parts)});
    }

    /**
     * @return the hours "00" to "23"
     */
    public static List<String> getHourNum() {
        return numbers(24, 1);
    }

    /**
     * @return the minutes of an hour, step apart
     */
    public static List<String> getMinuteNum(int step) {
        return numbers(60, step);
    }

    private static List<String> numbers(int count, int step) {
        List<String> list = new ArrayList<String>();
        // Counts from 0 up to count-1 in steps of step: getMinuteNum(15) gives 00, 15, 30, 45.
        // step must be positive, or the loop never ends.
        for (int i = 0; i < count; i += step) {
            // Locale.US keeps the digits ASCII whatever the device language.
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    /**
     * @return the days of the past year as "yyyy-MM-dd", oldest first, today under its own label
     */
    public static List<String> getYearDays(Context context) {
        List<String> days = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        // Starts exactly one year before now, time of day included.
        c.add(Calendar.YEAR, -1);
        long today = DateFormatUtils.getSomeDayStartTime(System.currentTimeMillis());
        // Adds one label per day while c is before the start of today. The last date added is
        // yesterday, which gives about 365 dated entries before the today label.
        while (c.getTimeInMillis() < today) {
            days.add(DateFormatUtils.formatDate(c.getTimeInMillis(), "yyyy-MM-dd"));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Today appears as a resource label rather than a date, which is why getYearMonthDay
        // checks for it first.
        days.add(context.getString(R.string.mirelor_apricot_today));
        return days;
    }

    /**
     * @return year, month (1-based) and day of a label of getYearDays
     */
    public static List<Integer> getYearMonthDay(String label, Context context) {
        List<Integer> ints = new ArrayList<Integer>();
        // The label must match the text exactly. The numbers then come from the current calendar.
        if (context.getString(R.string.mirelor_apricot_today).equals(label)) {
            Calendar now = Calendar.getInstance();
            ints.add(now.get(Calendar.YEAR));
            // Calendar months are 0-based, hence the +1.
            ints.add(now.get(Calendar.MONTH) + 1);
            ints.add(now.get(Calendar.DAY_OF_MONTH));
            return ints;
        }
        // Splits on runs of non-digits, so a yyyy-MM-dd label gives year, month and day with
        // leading zeros dropped. Empty pieces from a leading separator are skipped, and a null
        // label gives an empty list.
        for (String part : String.valueOf(label).split("\\D+")) {
            if (part.length() > 0) {
                ints.add(StringParseInt(part));
            }
        }
        return ints;
    }

    /**
     * @return how complete the active user's health profile is, in percent: the name, the
     * diabetes type and the reports count one third each
     */
    public static int getHealthInfoPercent(AppContext app) {
        User user = app.getActiveUser();
        // getActiveUser is used without a null check, so an active user must exist.
        UserInfo info = UserDbHelper.getInstance(app).getUserInfoBySn(user.getSn());
        int filled = StringUtils.isEmpty(user.getName()) ? 0 : 1;
        if (info != null) {
            filled += info.getDmType() > 0 ? 1 : 0;
            // A health text of "[]" counts as empty.
            filled += StringUtils.isEmpty(info.getHealth()) || "[]".equals(info.getHealth()) ? 0 : 1;
        }
        // One item filled gives round(33.33) = 33, two give 67 and all three give 100.
        return Math.round(filled * 100f / 3);
    }

    /**
     * Opens the screen that a push message's action names (its part before ":"), with the extras
     * that the action carries; an action that names no screen opens MainActivity.
     */
    public static void jumpActivity(String action, Context context, int pushId) {
        String name = action == null ? "" : action;
        // Only the part before the first colon picks the screen. A null action becomes "", which
        // still splits into one element, so index 0 exists.
        Class<?> target = ActionEnum.getActionByName(name.split(":")[0]).getClazz();
        // A class that is not an Activity also falls back to MainActivity.
        if (target == null || !Activity.class.isAssignableFrom(target)) {
            target = MainActivity.class;
        }
        Intent intent = new Intent(context, target);
        // The whole action string, including the part after the colon, goes to buildBundle.
        intent.putExtras(NotificationClickReceiver.buildBundle(name, context, pushId));
        // CLEAR_TOP closes the screens above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity, such as a receiver or a
            // service, requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @return advice on a reading, rated against its owner's stored target for its time point
     */
    public static String getSugarAdviceFromDB(Context context, ModelData data) {
        // target[0] and target[1] are the low and high bounds stored for this time point.
        float[] target = DataDbHelper.getInstance(context).querySettings(data.getUid())
                .getSettingRangByTimePoint(data.getTimePoint());
        // A value equal to a bound counts as normal: with bounds 4.4 and 7.0, readings of 4.4 and
        // 7.0 are normal, 3.9 is low and 7.1 is high.
        int res = data.getValue() < target[0] ? R.string.sugar_advice_low
                : data.getValue() > target[1] ? R.string.sugar_advice_high : R.string.sugar_advice_normal;
        // The chosen string receives the value, the low bound and the high bound as format
        // arguments one to three.
        return context.getString(res, data.getValue(), target[0], target[1]);
    }

    // ---- files and network

    /**
     * Appends a line to the app's debug log in its private storage.
     */
    public static void writeToSd(String line) {
        try {
            // The folder sits under getFilesDir, so no storage permission is needed, and mkdirs
            // does nothing when it already exists.
            File dir = new File(AppContext.getInstance().getFilesDir(), "mirelor");
            dir.mkdirs();
            // true opens the file in append mode, so each call adds one line after the earlier
            // ones.
            FileWriter w = new FileWriter(new File(dir, "log.txt"), true);
            try {
                w.write(DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + " " + line + "\n");
            } finally {
                w.close();
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers never see an exception.
            Logger.printThrowable(e);
        }
    }

    /**
     * Downloads an image; null when it cannot be had.
     */
    public static Bitmap getBitmapByUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 seconds each to connect and to read. A timeout ends in the catch block and
            // returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // The connection blocks, so this must run off the main thread, where Android throws
            // NetworkOnMainThreadException.
            InputStream in = conn.getInputStream();
            try {
                // decodeStream itself returns null for data it cannot decode.
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed and the connection dropped after decoding, even when
                // decoding throws.
                in.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
            return null;
        }
    }
}
