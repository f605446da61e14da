/*
 * Renders views into ARGB_8888 bitmaps and writes them as PNG files in the cache. The list routine
 * builds every adapter row off screen at the list's width and stacks them. The scroll-view routine
 * draws at the full content height. The rest draw a view at its current size. saveBitmapPNG takes
 * any of these results.
 */
package com.mirelor.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirelor.common.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Screenshots of the screen and of views, whole scrolling content included, saved as PNG.
 */
public class ScreenShotUtils {

    /**
     * The window of the activity as it is shown.
     */
    public static Bitmap takeScreenShot(Activity activity) {
        return activity == null ? null : getViewBitmap(activity.getWindow().getDecorView());
    }

    /**
     * Every row of the list, one under the other, not just the rows on screen.
     */
    public static Bitmap getBitmapByListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int width = listView.getWidth();
        // With no rows or no width yet, the method falls back to the list as drawn, which gives
        // null when the list has no size.
        if (adapter == null || adapter.getCount() == 0 || width == 0) {
            return getViewBitmap(listView);
        }
        View[] rows = new View[adapter.getCount()];
        int height = 0;
        for (int i = 0; i < rows.length; i++) {
            // No recycled view is offered, so a row is requested from the adapter for every
            // position, not just the visible ones.
            rows[i] = adapter.getView(i, null, listView);
            // The width is fixed to the list's and the height left unspecified, so each row takes
            // its natural height. The layout call then gives the row bounds for draw.
            rows[i].measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rows[i].layout(0, 0, width, rows[i].getMeasuredHeight());
            // Each row adds one divider height, including after the last row: rows of 100 and 80
            // px with a 2 px divider give 184 px.
            height += rows[i].getMeasuredHeight() + listView.getDividerHeight();
        }
        if (height == 0) {
            // If all rows measure 0 and there is no divider, the method returns null; createBitmap
            // rejects a zero height.
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first, so rows with transparent backgrounds are not drawn onto
        // transparent pixels.
        canvas.drawColor(Color.WHITE);
        for (View row : rows) {
            row.draw(canvas);
            // The canvas moves down by the same step used to sum the height, so each row is drawn
            // under the one before.
            canvas.translate(0, row.getMeasuredHeight() + listView.getDividerHeight());
        }
        return bitmap;
    }

    /**
     * The whole content of the scroll view.
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // The children's laid-out heights are summed, so the bitmap fits the whole content and
            // not just the visible viewport.
            height += scrollView.getChildAt(i).getHeight();
        }
        if (scrollView.getWidth() == 0 || height == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmapByPullToRefreshListView(PullToRefreshListView view) {
        // Only the inner ListView is drawn, not the pull-to-refresh wrapper around it.
        return getBitmapByListView(view.getRefreshableView());
    }

    /**
     * The view as drawn at its laid-out size; null when it has no size.
     */
    public static Bitmap getViewBitmap(View view) {
        // A view not yet laid out has a width or height of 0, and createBitmap rejects a zero
        // size, hence the early null.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG under the app's cache and gives its path, or null when that fails.
     */
    public static String saveBitmapPNG(Activity activity, Bitmap bitmap) {
        File dir = new File(activity.getCacheDir(), "share");
        // The current millisecond time in the file name keeps successive saves apart.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        // mkdirs is tried only when the folder is missing; if it fails, nothing is written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // try-with-resources closes the stream on every path, including the early null return.
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect; a false result means the bitmap
            // could not be encoded.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            Logger.printThrowable(e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
