package com.mirelor.data.trend.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The bubble the trend shows over a tapped point: the reading's text, and a tap on it hands the
 * reading to the listener.
 */
public class TrendPopupView extends TextView implements View.OnClickListener {

    public interface PopupViewClickListener {
        void onPopupViewClick(View view, Object data);
    }

    private Object data;
    private PopupViewClickListener listener;

    public TrendPopupView(Context context) {
        this(context, null);
    }

    public TrendPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setPopupViewClickListener(PopupViewClickListener listener) {
        this.listener = listener;
    }

    /** Shows text for the reading data. */
    public void show(Object data, String text) {
        this.data = data;
        setText(text);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPopupViewClick(this, data);
        }
    }
}
