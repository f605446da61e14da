/*
 * Handles a tap in the regular share popup. It logs analytics event "c76". With no shareView set,
 * it shares helper.imagePath directly; otherwise it shows progress and queues a capture of
 * shareView itself.
 */
package com.mirelor.third.share;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

class ShareItemListener implements SharePopupWindow.OnShareItemClickListener {
    final ShareHelper helper;
    final Activity activity;

    ShareItemListener(ShareHelper helper, Activity activity) {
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
            // Passing false makes ScreenshotTask render shareView by its type, falling back to the
            // whole activity only when the view is null.
            helper.shareCapture(helper.shareView, shareId, false);
        }
    }
}
