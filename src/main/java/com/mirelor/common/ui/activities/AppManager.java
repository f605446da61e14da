/*
 * A process-wide stack of open activities. Activities register with addActivity, and the other
 * methods read the top or the count, finish activities by instance or by class, unwind back to
 * MainActivity, or close everything. The loops that finish activities iterate over a copy, because
 * finishActivity removes entries from the list while they run.
 */
package com.mirelor.common.ui.activities;

import android.app.Activity;
import android.content.Context;

import com.mirelor.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first.
 */
public class AppManager {

    /**
     * Created eagerly, so getAppManager never returns null.
     */
    private static final AppManager instance = new AppManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * @return the activity opened last, or null
     */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized int getActivityCount() {
        return activities.size();
    }

    /**
     * Removes activity and finishes it unless it is finishing already.
     */
    public synchronized void finishActivity(Activity activity) {
        // Only an activity still in the list gets finished, so a second call, or a call for an
        // unregistered activity, does nothing.
        if (activity != null && activities.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity of that class.
     */
    public synchronized void finishActivity(Class<?> clazz) {
        for (Activity a : new ArrayList<Activity>(activities)) {
            // Matches the exact class, so subclasses of clazz are not finished.
            if (a.getClass().equals(clazz)) {
                finishActivity(a);
            }
        }
    }

    /**
     * Finishes the activities above the last MainActivity, which comes to the top.
     */
    public synchronized void popMainActivity() {
        // Matches on the simple name and searches from the top, so only the screens above the
        // uppermost MainActivity close; with no MainActivity nothing happens. For example, with
        // [Main, A, B], i is 0 and B then A are finished, leaving [Main].
        for (int i = activities.size() - 1; i >= 0; i--) {
            if ("MainActivity".equals(activities.get(i).getClass().getSimpleName())) {
                while (activities.size() > i + 1) {
                    finishActivity(activities.get(activities.size() - 1));
                }
                return;
            }
        }
    }

    /**
     * Drops the activities that were destroyed without leaving the list.
     */
    public synchronized void removeDestroyed() {
        for (Activity a : new ArrayList<Activity>(activities)) {
            // Activity.isDestroyed requires API 17 or later.
            if (a.isDestroyed()) {
                activities.remove(a);
            }
        }
    }

    /**
     * @return true when no open activity is in the foreground
     */
    public synchronized boolean isRunBackground() {
        for (Activity a : activities) {
            // Activities that are not BaseBaseActivity never count as being in the foreground.
            if (a instanceof BaseBaseActivity && ((BaseBaseActivity) a).isActive()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes every activity and marks the app as no longer running.
     */
    public void AppExit(Context context) {
        for (Activity a : new ArrayList<Activity>(activities)) {
            finishActivity(a);
        }
        ((AppContext) context.getApplicationContext()).setRunning(false);
    }
}
