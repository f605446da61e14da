/*
 * Builds a menu row in code: a square grey swatch, a label that takes the row's spare width, a
 * value at the right, and a small red flag that stays hidden until setRightFlag(true). The label's
 * first text is read from the android:text attribute of the inflating layout, so XML can set it
 * without custom attributes. Sizes go through dp so they scale with screen density, and each
 * setter afterwards changes one child.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;

/**
 * A menu row: a coloured icon, a label (the layout's android:text), a value at the right and a
 * red "new" mark.
 */
public class ImageWithText extends LinearLayout {

    private final View leftIcon;
    private final TextView leftText;
    private final TextView rightText;
    private final View rightFlag;

    public ImageWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of padding on every side, which is reused below as the label's left margin.
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        // Asks only for android:text, so index 0 of the result is that attribute. The TypedArray
        // is recycled as soon as the text has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // When the layout sets no text, this gives null and the label starts empty.
        CharSequence label = a.getText(0);
        a.recycle();

        leftIcon = new View(context);
        leftIcon.setBackgroundColor(Color.GRAY);
        addView(leftIcon, new LayoutParams(dp(20), dp(20)));
        leftText = new TextView(context);
        // Fixed ids let other code find the label and the value with findViewById.
        leftText.setId(R.id.iwt_left_text);
        leftText.setText(label);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        leftText.setTextColor(Color.parseColor("#434A54"));
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = pad;
        addView(leftText, lp);
        rightText = new TextView(context);
        rightText.setId(R.id.iwt_right_text);
        rightText.setTextColor(Color.parseColor("#656D78"));
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightFlag = new View(context);
        rightFlag.setBackgroundColor(Color.RED);
        rightFlag.setVisibility(GONE);
        addView(rightFlag, new LayoutParams(dp(8), dp(8)));
    }

    private int dp(int value) {
        // Truncates rather than rounds: at density 1.5, 12 dp gives 18 px and 7 dp gives 10 px
        // (10.5 cut down).
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** The icon colour as "#rrggbb". */
    public void setLeftIconBg(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
        // caller must pass a valid colour string.
        leftIcon.setBackgroundColor(Color.parseColor(color));
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightFlag(boolean show) {
        rightFlag.setVisibility(show ? VISIBLE : GONE);
    }
}
