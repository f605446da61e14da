/*
 * A banner view whose image loading runs off the UI thread.
 */
package com.mirelor.banner.main.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** One banner: an image, loaded from its URL on a worker thread and fitted to the screen width. */
class BannerView extends FrameLayout {
    final Context context;
    final ImageView imageView;

    BannerView(Context context) {
        super(context);
        this.context = context;
        imageView = new ImageView(context);
        // FIT_XY stretches the image to the view's bounds, so the height set later decides the
        // aspect shown.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void setImageURL(String url) {
        // Each call starts its own thread.
        new Thread(new BannerImageLoader(this, url), "banner-image").start();
    }
}
