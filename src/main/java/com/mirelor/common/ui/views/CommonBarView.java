/*
 * Builds a horizontal title bar in code from five padded TextViews, added left to right: back,
 * left, title, angle mark and right. Only the title takes spare width (weight 1), so the icons
 * keep their natural size and the title fills what is left between them. Back starts shown as "<"
 * and the other three side views start GONE. Each setter changes the text, listener or visibility
 * of one view, so they can be called in any order after construction.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the main screen's tabs: a back/left icon, the title (with a small angle mark
 * after it) and a right icon, each with its own click listener.
 */
public class CommonBarView extends LinearLayout {
    final TextView backView;
    final TextView leftView;
    final TextView titleView;
    final TextView angleView;
    final TextView rightView;

    public CommonBarView(Context context) {
        this(context, null);
    }

    public CommonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The order of these add calls fixes the order on screen, so reordering them moves the
        // views.
        backView = add(context, 0);
        backView.setText("<");
        leftView = add(context, 0);
        leftView.setVisibility(GONE);
        titleView = add(context, 1);
        titleView.setGravity(Gravity.CENTER);
        angleView = add(context, 0);
        angleView.setVisibility(GONE);
        rightView = add(context, 0);
        rightView.setVisibility(GONE);
    }

    private TextView add(Context context, int weight) {
        TextView view = new TextView(context);
        // The padding is 16 raw pixels and is not scaled by screen density.
        view.setPadding(16, 16, 16, 16);
        // A weight of 0 means wrap content. A weight of 1 uses width 0, so the title's width comes
        // only from the space the other views leave.
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setTitle(String title, View.OnClickListener listener) {
        titleView.setText(title);
        titleView.setOnClickListener(listener);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** Keeps a long title to one line of a few words. */
    public void setTitleLimit() {
        titleView.setSingleLine(true);
        // At most about six ems wide, with an ellipsis at the end for the rest.
        titleView.setMaxEms(6);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void hiddenTitle(boolean hidden) {
        // INVISIBLE rather than GONE, so the title keeps its space and the icons on either side
        // stay where they are.
        titleView.setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    public void hiddenBack(boolean hidden) {
        // GONE takes the back view out of the layout, so the views after it shift left.
        backView.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void setLeftIcon(int strRes, View.OnClickListener listener, boolean visible) {
        leftView.setText(strRes);
        leftView.setOnClickListener(listener);
        leftView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void hiddenLeftView(boolean hidden) {
        leftView.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void setRightIcon(int strRes, View.OnClickListener listener, boolean visible) {
        // Resolves the string resource and reuses the String overload.
        setRightIcon(getContext().getString(strRes), listener, visible);
    }

    /** The right icon keeps its selected state; listeners read it from the clicked view. */
    public void setRightIcon(String text, View.OnClickListener listener, boolean visible) {
        rightView.setText(text);
        rightView.setOnClickListener(listener);
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightIconSelected(boolean selected) {
        // The selected flag lives on rightView itself, so a click listener can read it from the
        // view it receives.
        rightView.setSelected(selected);
    }

    public void setAngleView(String text) {
        angleView.setText(text);
    }

    public void setAngleViewVisibility(boolean visible) {
        angleView.setVisibility(visible ? VISIBLE : GONE);
    }
}
