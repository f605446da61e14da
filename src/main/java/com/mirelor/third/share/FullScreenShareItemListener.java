/*
 * Handles a tap in the share popup for full-screen sharing. It logs analytics event "c76". With no
 * shareView set, it shares helper.imagePath directly; otherwise it shows progress and queues a
 * screenshot of the whole current activity.
 */
package com.mirelor.third.share;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

class FullScreenShareItemListener implements SharePopupWindow.OnShareItemClickListener {
    final ShareHelper helper;
    final Activity activity;

    FullScreenShareItemListener(ShareHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onShareItemClicked(int shareId) {
        MobclickAgent.onEvent(activity, "c76");
        if (null == helper.shareView) {
            helper.callback.onComplete(shareId, helper.imagePath);
        } else {

            helper.callback.onStart();
            // Passing true makes ScreenshotTask capture the current activity; the view's own
            // rendering branch is skipped.
            helper.shareCapture(helper.shareView, shareId, true);
        }
    }
}
