/*
 * Stand-in for the outside GIF view com.ant.liao.GifView (not served by any registry): it shows the
 * given image resource (a GIF's first frame) as a plain ImageView, without animating it.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    /** How the frames would be decoded. */
    public enum GifImageType {
        SYNC_DECODER
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(int resId) {
        // Shows a still image; the library decodes and plays the GIF.
        setImageResource(resId);
    }

    /** The stand-in shows the first frame whatever the decoding. */
    public void setGifImageType(GifImageType type) {
    }
}
