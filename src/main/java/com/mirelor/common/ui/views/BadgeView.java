/*
 * A TextView that shows an integer count, with helpers for a rounded solid-colour background,
 * padding and margins.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A small count badge on an icon; hidden at 0.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // Zero and negative counts both hide the badge. The text is still set, so it is already
        // current when the badge is shown again.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A rounded background of the colour.
     */
    public void setBackground(int radius, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        d.setColor(color);
        setBackground(d);
    }

    public void setpadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Margins take effect only when the view already has margin-capable layout params, as it
        // does once placed in a parent such as LinearLayout; otherwise the call does nothing.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
            setLayoutParams(lp);
        }
    }
}
