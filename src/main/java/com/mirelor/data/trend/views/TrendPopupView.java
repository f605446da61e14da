/*
 * A text view that starts hidden and becomes visible with new text on each call to show; nothing
 * in this class hides it again.
 */
package com.mirelor.data.trend.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The bubble the trend shows over a tapped point, with the reading's text. A listener of a tap on
 * it gets the view and the reading.
 */
public class TrendPopupView extends TextView {

    public interface PopupViewClickListener {
        void onPopupViewClick(View view, Object data);
    }

    public TrendPopupView(Context context) {
        this(context, null);
    }

    public TrendPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GONE rather than invisible, so the bubble takes no space until the first point is
        // tapped.
        setVisibility(GONE);
    }

    /** Shows the text of a reading. */
    public void show(String text) {
        setText(text);
        setVisibility(VISIBLE);
    }
}
