/*
 * Lays out one equal-width button for each entry of TARGETS. A click closes the popup and then
 * passes the target's share id to the listener, if one has been set.
 */
package com.mirelor.third.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Bottom popup with one button for each share target.
 */
public class SharePopupWindow extends PopupWindow {

    /**
     * Told the MirelorShareEnum id of the target picked.
     */
    public interface OnShareItemClickListener {
        void onShareItemClicked(int shareId);
    }

    /**
     * The order of this array is the left-to-right order of the buttons.
     */
    private static final MirelorShareEnum[] TARGETS = {MirelorShareEnum.SHARE_WECHAT,
            MirelorShareEnum.SHARE_WECAHTMOMENT, MirelorShareEnum.SHARE_WHATS_APP};

    private OnShareItemClickListener listener;

    public SharePopupWindow(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        for (final MirelorShareEnum target : TARGETS) {
            Button button = new Button(activity);
            button.setText(target.getShareName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes even when no listener has been set.
                    dismiss();
                    if (listener != null) {
                        listener.onShareItemClicked(target.getShareId());
                    }
                }
            });
            // Zero width with weight 1 gives every button an equal share of the row.
            layout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus together with a background drawable lets the back key and touches outside the
        // popup close it.
        setFocusable(true);
        // A half-transparent black (alpha 0x80) background.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }
}
