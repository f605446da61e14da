/*
 * Sets a fitted size and then a bitmap on a BannerView's image.
 */
package com.mirelor.banner.main.views;

import android.graphics.Bitmap;
import android.view.ViewGroup;

/** Shows a loaded banner image at its fitted size; runs on the UI thread. */
class BannerImageApplier implements Runnable {
    final BannerImageLoader loader;
    final ViewGroup.LayoutParams params;
    final Bitmap bitmap;

    BannerImageApplier(BannerImageLoader loader, ViewGroup.LayoutParams params, Bitmap bitmap) {
        this.loader = loader;
        this.params = params;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Layout params go first so the image is drawn at the fitted size; this must run on the UI
        // thread because it touches views.
        loader.view.imageView.setLayoutParams(params);
        loader.view.imageView.setImageBitmap(bitmap);
    }
}
