/*
 * Downscales an image file by a power-of-two sample size and saves it as a JPEG at quality 80. A
 * bounds-only decode reads the size, the loop picks the sample, and a second decode loads the
 * smaller bitmap. The bitmap is then written to dest and recycled.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo to at most MAX_SIDE pixels on its longer side and writes it as a JPEG.
 */
public class ImageCompressUtils {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * @return dest, or null when the source cannot be decoded or dest cannot be written
     */
    public static File getCompressImageFormPath(Context context, String srcPath, File dest) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the width and height, so a large photo is not loaded into memory just to
        // measure it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles until the longer side fits: a 4000x3000 photo gives 4000, then 2000, then 1000,
        // so the sample is 4. An unreadable file leaves both sizes at -1, so the sample stays 1
        // and the next decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            return dest;
        } catch (IOException e) {
            return null;
        } finally {
            // The bitmap is released whether or not the write worked, so it must not be used after
            // this call.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
