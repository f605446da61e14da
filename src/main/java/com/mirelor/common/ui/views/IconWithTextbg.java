/*
 * Builds a row in code from a dot icon, a plain text, a dose edit and a unit label, then shows
 * either the text or the edit-and-unit pair, as setLeftSTyle chooses. The text and the edit are
 * both added with weight 1, but only one of them is visible at a time, so the visible one fills
 * the row. The edit is a WatchedEditText, which records its text watchers so that a caller can
 * drop all of them in one call.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with a left icon and either a text (style 2, a picker field) or a dose edit with its unit
 * (style 1).
 */
public class IconWithTextbg extends LinearLayout {

    private final TextView leftIcon;
    private final TextView textView;
    private final WatchedEditText edit;
    private final TextView unitText;

    public IconWithTextbg(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new TextView(context);
        leftIcon.setText("\u25CF");
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        edit = new WatchedEditText(context);
        unitText = new TextView(context);
        unitText.setText("U");
        // wide is used only by textView. The edit gets an equal but separate params object.
        LayoutParams wide = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(leftIcon);
        addView(textView, wide);
        addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(unitText);
        // Starts in style 2, so a freshly inflated row shows the plain text and hides the edit and
        // the unit.
        setLeftSTyle(2);
    }

    /** 1: dose edit with unit; any other value: plain text. */
    public void setLeftSTyle(int style) {
        // Any value other than 1 counts as plain text, so 0 and 2 behave alike.
        boolean editable = style == 1;
        textView.setVisibility(editable ? GONE : VISIBLE);
        edit.setVisibility(editable ? VISIBLE : GONE);
        unitText.setVisibility(editable ? VISIBLE : GONE);
    }

    public void setLeftIconVisible(boolean visible) {
        leftIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTextViewText(String text) {
        textView.setText(text);
    }

    public void setTextViewColor(int color) {
        textView.setTextColor(color);
    }

    public TextView getTextView() {
        return textView;
    }

    public String getTextViewText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        edit.setText(text);
    }

    public void setEditHint(String hint) {
        edit.setHint(hint);
    }

    public void setEditInputType(int type) {
        edit.setInputType(type);
    }

    public View getUnitText() {
        return unitText;
    }

    public WatchedEditText getmEdit() {
        return edit;
    }

    /** An EditText that can drop every text watcher added to it. */
    public static class WatchedEditText extends EditText {

        /**
         * Mirrors, in the order they were added, the watchers added through this view, so they can
         * be found again for removal.
         */
        private final List<TextWatcher> watchers = new ArrayList<>();

        public WatchedEditText(Context context) {
            super(context);
        }

        @Override
        public void addTextChangedListener(TextWatcher watcher) {
            // Recording the watcher before delegating keeps this list in step with the watchers
            // the EditText holds.
            watchers.add(watcher);
            super.addTextChangedListener(watcher);
        }

        @Override
        public void removeTextChangedListener(TextWatcher watcher) {
            watchers.remove(watcher);
            super.removeTextChangedListener(watcher);
        }

        public void clearTextChangedListeners() {
            // Loops over a copy because removeTextChangedListener also removes from watchers.
            // Changing the list while looping over it directly would throw
            // ConcurrentModificationException.
            for (TextWatcher watcher : new ArrayList<>(watchers)) {
                removeTextChangedListener(watcher);
            }
        }
    }
}
