/*
 * Downloads a banner image on a worker thread. It sizes the image view to the screen width while
 * keeping the bitmap's aspect ratio, then posts the bitmap and layout to the view's UI thread
 * through BannerImageApplier.
 */
package com.mirelor.banner.main.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mirelor.common.utils.AppUtils;

/**
 * <b>功能描述：</b>网络图片加载，异步加载图片
 * <b>使用说明：</b><br />
 */
class BannerImageLoader implements Runnable {
    final BannerView view;
    final String url;

    BannerImageLoader(BannerView view, String url){
        this.view = view;
        this.url = url;
    }
    @Override
    public void run() {
        Bitmap bitmap = AppUtils.getBitmapByUrl(url);
        if (bitmap != null) {
            int windowWidth = AppUtils.getScreenWidth((Activity) view.context);
            // For example, a screen 1080 pixels wide and a 540×200 bitmap give a rate of 2.0, so
            // the view becomes 1080×400.
            float rate = windowWidth / (bitmap.getWidth() * 1.0f);

            ViewGroup.LayoutParams lps = view.imageView.getLayoutParams();
            lps.height = (int) (rate * bitmap.getHeight());
            lps.width = windowWidth;

            if (view.imageView != null) {
                view.imageView.post(new BannerImageApplier(this,lps,bitmap));
            }
        } else {
            // 如果图片下载失败
            // The Toast is shown on the UI thread, so this worker thread ends here.
            ((Activity) view.context).runOnUiThread(() -> Toast.makeText(view.context,"Image error!",Toast.LENGTH_SHORT).show());
        }
    }
}
