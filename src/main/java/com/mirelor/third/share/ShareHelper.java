package com.mirelor.third.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.sharetnbz.UploadImage;

/**
 * Share Help class
 */
public class ShareHelper {

    /**
     * Callback method for sharing
     */
    class ShareCallback {

        /**
         * Only ShareHelper creates it, in initViews.
         */
        private ShareCallback() {
        }

        /**
         * Cancel the callback
         */
        public void onCancel() {
            dismissProgress();
        }

        /**
         * After the completion of the share.
         * @param shareId the share id
         * @param filePath Document path to share.
         */
        public void onComplete(int shareId, String filePath) {
            // With no activity nothing is shared and the progress dialog is left as it is.
            if (null != activity) {
                dismissProgress();
                // Ids other than 1 to 3 reach ShareManager as SHARE_NONE.
                MirelorShareEnum share = MirelorShareEnum.getShareEnumById(shareId);
                ShareManager manager = ShareManager.getInstance(activity);
                manager.share(share, filePath, shareTitle, shareText, shareUrl);
            }
        }

        /**
         * Error callback
         * @param errMsg Error message
         */
        public void onError(String errMsg) {
            dismissProgress();
            ToastUtils.ToastMessage(activity, errMsg);
        }

        /**
         * Start callback
         */
        public void onStart() {
            // Needs progressDialog from initViews, which runs only when a constructor was given a
            // non-null activity.
            progressDialog.show(activity, activity.getResources().getString(R.string.porgress_image));
        }

        /**
         * The progress bar describes the callback
         * @param message prompt message.
         */
        public void onUpdate(String message) {
            progressDialog.setMessage(message);
        }

    }

    /**
     * ScreenshotTask may replace this with the current foreground activity before taking a
     * screenshot.
     */
    Activity activity;
    //  The screenshot of the view
    View shareView;
    // Leave out the watermark.
    boolean noWatermark = false;
    // Image path shared when no view is set
    String imagePath;
    // Share
    private String shareText;
    private String shareUrl;
    private String shareTitle;
    // Progress bar
    private LoadingDialog progressDialog;
    // Share the full screen
    private boolean fullScreen = false;
    /**
     * Set only by initViews; it stays null when the constructor got a null activity.
     */
    ShareCallback callback;

    /**
     * Construction method, shows the share popup
     * @param activity the Activity
     * @param parentView The view the share popup is shown on
     */
    public ShareHelper(Activity activity, View parentView) {
        // A null activity leaves the helper without a callback, a dialog or a popup.
        if (null != activity) {
            // A child activity is swapped for its parent, so the popup and dialog attach to the
            // hosting activity's window.
            if (activity.getParent() != null) {
                activity = activity.getParent();
            }
            this.activity = activity;
            initViews();
            // initViews must run first, because the item listener uses helper.callback as soon as
            // an item is clicked.
            SharePopupWindow popupWindow = new SharePopupWindow(activity);
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.setOnShareItemClickListener(new ShareItemListener(this, activity));

        }
    }

    /**
     * Construction method, share full-screen screenshot
     * @param activity the Activity
     * @param parentView The view the share popup is shown on
     * @param full Whether to share a full screenshot
     */
    public ShareHelper(Activity activity, View parentView,
                       boolean full) {
        if (null != activity) {
            if (activity.getParent() != null) {
                activity = activity.getParent();
            }
            this.activity = activity;
            // The full-screen capture itself is chosen by FullScreenShareItemListener passing true
            // to shareCapture.
            this.fullScreen = full;
            initViews();
            SharePopupWindow popupWindow = new SharePopupWindow(activity);
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.setOnShareItemClickListener(new FullScreenShareItemListener(this, activity));

        }
    }

    /**
     * Draw the bitmap with an optional watermark; a white background is used when there is no watermark
     * @param src the source bitmap
     * @param watermark the watermask
     * @return the composed bitmap
     */
    final Bitmap composeWatermark(Bitmap src, Bitmap watermark) {
        // A null source gives null; ScreenshotTask checks for null before calling this.
        if (null == src) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int ww = 0;
        int wh = 0;
        if (null != watermark) {
            ww = watermark.getWidth();
            wh = watermark.getHeight();
        }
        // Create a new image
        Bitmap newb = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        // The new bitmap has the source's size, so any part of the watermark past the right or
        // bottom edge (it is drawn at 20,20) is clipped.
        Canvas cv = new Canvas(newb);
        if (null == watermark) {
            // The white fill only shows through transparent pixels of src, which is drawn over the
            // whole canvas at 0,0.
            int color = activity.getResources().getColor(R.color.RGB_FFFFFF);
            cv.drawColor(color);
        }

        // Draw the original image.
        cv.drawBitmap(src, 0, 0, null);
        if (null != watermark) {
            // Draw 'Watermark' watermark picture.
            cv.drawBitmap(watermark, 20, 20, null);
        }
        // Save.
        cv.save(Canvas.ALL_SAVE_FLAG);
        // Store.
        cv.restore();
        return newb;
    }

    /**
     * Initialize the callback, progress dialog and handler
     */
    private void initViews() {
        callback = new ShareCallback();
        progressDialog = new LoadingDialog();
        progressDialog.setOnCancelListener(new ShareCancelListener(this));
        // Created on the main looper, so screenshots and their callbacks run on the UI thread.
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private Handler handler;
    /**
     * Task screenshot
     * @param view the view
     * @param shareType share type.
     * @param appScreenshots Whether to take a screenshot of the current activity
     */
    final void shareCapture(View view, int shareType, boolean appScreenshots) {
        // Posted rather than run at once, so the capture runs after the current click has been
        // handled and the progress dialog has been requested.
        handler.post(new ScreenshotTask(this, appScreenshots, view, shareType));
    }
    /**
     * Dismiss the progress dialog
     */
    private void dismissProgress() {
        // Reached only from callbacks set up by initViews, which requires a non-null activity.
        if (null != progressDialog && progressDialog.isShowing()
                && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Set the share content intro
     * @param view the view
     * @param title title
     * @param content content
     * @param url address
     */
    public void setShareContent(View view, String title, String content,
                                String url) {
        // This overload leaves imagePath unchanged, so a path set by an earlier call is kept.
        this.shareView = view;
        this.shareText = content;
        this.shareUrl = url;
        this.shareTitle = title;
    }

    /**
     * Set the share content description
     * @param view View
     * @param imagePath Picture URL
     * @param title Title
     * @param content content
     * @param url the share url.
     */
    public void setShareContent(View view, String imagePath, String title,
                                String content, String url) {
        this.imagePath = imagePath;
        this.shareView = view;
        this.shareText = content;
        this.shareUrl = url;
        this.shareTitle = title;
    }

    /**
     * Set the description of the shared content, no watermark
     * @param view the view
     * @param title title
     * @param content content
     * @param url the share url
     * @param addWater not used; the watermark is always left out
     */
    public void setShareContent(View view, String title, String content,
                                String url, boolean addWater) {
        // addWater is ignored; this overload always turns the watermark off.
        this.shareView = view;
        this.shareText = content;
        this.shareUrl = url;
        this.shareTitle = title;
        this.noWatermark = true;
    }

    /**
     * The image path is passed under the key "urlpath" for UploadImage to read.
     */
    public void shareToTnzb(String filePath) {
        Bundle b = new Bundle();
        // based on the picture's local address
        b.putString("urlpath", filePath);
        Intent intent = new Intent(activity, UploadImage.class);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

}
