/*
 * Adds nothing to TextView but its own type. Only the layout-inflation constructor exists, so code
 * cannot build it from a Context alone.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows an icon as its text (an icon-font glyph or a short word).
 */
public class IconTextView extends TextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
