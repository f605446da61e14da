/*
 * Builds a vertical card in code, centred horizontally: a circular head image with a solid
 * background colour, then a white name text and a white signature text. The views carry fixed ids,
 * so other code can reach them with findViewById, and getImageView hands out the head view so a
 * caller can load a photo into it.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;

/**
 * The logged-in user's card: head photo, name and signature.
 */
public class UserCard2 extends LinearLayout {

    private final CircleHeadImageView headView;
    private final TextView nameText;
    private final TextView signText;

    public UserCard2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // A 72 dp square in pixels: at density 2 this is 144 px, and fractional results are
        // truncated.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        headView = new CircleHeadImageView(context);
        headView.setId(R.id.user_card_imageview_head_photo);
        headView.setBackgroundColor(Color.parseColor("#CCD1D9"));
        addView(headView, new LayoutParams(size, size));
        nameText = new TextView(context);
        nameText.setId(R.id.user_card_name);
        nameText.setTextColor(Color.WHITE);
        addView(nameText);
        signText = new TextView(context);
        signText.setId(R.id.user_card_sign);
        signText.setTextColor(Color.WHITE);
        addView(signText);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setSign(String sign) {
        signText.setText(sign);
    }

    public CircleHeadImageView getImageView() {
        return headView;
    }
}
