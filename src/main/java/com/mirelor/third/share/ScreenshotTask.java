/*
 * Takes a bitmap for a ShareHelper and reports the result through its callback. In full-screen
 * mode, or when no view is given, it captures the current activity; otherwise it renders the view
 * using a method picked by the view's type. A good bitmap is composed with the water drawable, or
 * on white when noWatermark is set, saved as PNG, and its path is passed to onComplete with the
 * share type. An empty capture or a failed save goes to onError. ShareHelper posts this task to a
 * main-looper handler, so it runs on the UI thread.
 */
package com.mirelor.third.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.ScreenShotUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

class ScreenshotTask implements Runnable {
    final ShareHelper helper;
    final boolean fullScreen;
    final View view;
    final int shareType;

    ScreenshotTask(ShareHelper helper, boolean fullScreen, View view, int shareType) {
        this.helper = helper;
        this.fullScreen = fullScreen;
        this.view = view;
        this.shareType = shareType;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        if (fullScreen) {
            //==================================
            //Whole screenshot
            //==================================
            if (helper.activity != AppManager.getAppManager().currentActivity()) {
                // The foreground activity may have changed since the helper was built. Re-pointing
                // helper.activity here also makes the later getString and resource calls use it.
                helper.activity = AppManager.getAppManager().currentActivity();
            }
            bitmap = ScreenShotUtils.takeScreenShot(helper.activity);
        } else {
            //==================================
            //ListView ScrollView type of screenshot
            //==================================
            if (view != null) {
                // The branches are tested in this order, so a view that matches an earlier type
                // never reaches a later one; any other view falls through to getViewBitmap.
                if (view instanceof ListView) {
                    bitmap = ScreenShotUtils.getBitmapByListView((ListView) view);
                } else if (view instanceof ScrollView) {
                    bitmap = ScreenShotUtils.getBitmapByView((ScrollView) view);
                } else if (view instanceof PullToRefreshListView) {
                    bitmap = ScreenShotUtils.getBitmapByPullToRefreshListView((PullToRefreshListView) view);
                } else {
                    bitmap = ScreenShotUtils.getViewBitmap(view);
                }
            } else {
                if (helper.activity != AppManager.getAppManager().currentActivity()) {
                    helper.activity = AppManager.getAppManager().currentActivity();
                }
                bitmap = ScreenShotUtils.takeScreenShot(helper.activity);
            }
        }

        // A bitmap with zero width or height counts as a failed capture, just like a null bitmap.
        if (null == bitmap || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            helper.callback.onError(helper.activity.getString(R.string.shot_view_failure));
        } else {
            Bitmap blogo;
            if (helper.noWatermark) {
                // A null watermark makes composeWatermark paint a white background under the image
                // instead of drawing the water image.
                blogo = helper.composeWatermark(bitmap, null);
            } else {
                Bitmap waterSign = BitmapFactory.decodeResource(helper.activity.getResources(),
                        R.drawable.water);
                blogo = helper.composeWatermark(bitmap, waterSign);
            }
            String path = ScreenShotUtils.saveBitmapPNG(helper.activity, blogo);
            // A null path means the PNG could not be saved, and it is reported as a save failure.
            if (null == path) {
                helper.callback.onError(helper.activity.getString(R.string.share_save_file_failure));
            } else {
                helper.callback.onComplete(shareType, path);
            }
        }
    }
}
