/*
 * A ViewGroup that lays text chips left to right and starts a new row when the next chip would
 * pass the width. setData rebuilds every chip from a private copy of the list. Each chip's
 * listeners report that copy together with the chip's index. onMeasure and onLayout run the same
 * wrapping walk, so the rows they compute agree.
 */
package com.mirelor.data.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.data.db.bean.StorageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked foods as chips that wrap onto new lines. A tap on a chip asks to drop the food
 * (action 2); a long press asks to edit it (action 1).
 */
public class FoodFlowLayout extends ViewGroup {

    public interface OnOperateListener {
        void onOperateListener(List<StorageBean> storageBeans, int position, int action);
    }

    /**
     * The listener receives this owned list itself, not the list passed to setData.
     */
    private final List<StorageBean> beans = new ArrayList<StorageBean>();
    private OnOperateListener listener;

    public FoodFlowLayout(Context context) {
        this(context, null);
    }

    public FoodFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOperateListener(OnOperateListener listener) {
        this.listener = listener;
    }

    public void setData(List<StorageBean> data) {
        // Copying means later changes to the caller's list leave the chips untouched.
        // removeAllViews then drops the old chips along with their captured positions.
        beans.clear();
        beans.addAll(data);
        removeAllViews();
        for (int i = 0; i < beans.size(); i++) {
            // Each chip keeps the index it had when built. After the list changes, setData must
            // run again for the indexes to match.
            final int position = i;
            TextView chip = new TextView(getContext());
            chip.setText(beans.get(i).getName() + " \u00d7");
            chip.setPadding(16, 8, 16, 8);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onOperateListener(beans, position, 2);
                }
            });
            chip.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) listener.onOperateListener(beans, position, 1);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
            addView(chip);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child may take at most the full width, so a long name wraps inside its chip
            // instead of running past the edge.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // The x > 0 test keeps a first chip on its row even when it is wider than the layout.
            // At width 300, chips of 120, 120 and 100 px: the first two sit at x 0 and 120. The
            // third would end at 340, so it starts row two, at a y equal to row one's tallest
            // chip.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += line;
                line = 0;
            }
            x += child.getMeasuredWidth();
            line = Math.max(line, child.getMeasuredHeight());
        }
        // The height is the rows above plus the tallest chip of the current row, which is 0 with
        // no children. The parent's height spec is not consulted.
        setMeasuredDimension(width, y + line);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0, y = 0, line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This is the same wrap rule as in onMeasure, so each chip lands on the row its height
            // was counted for; here the width is the laid-out width.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += line;
                line = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            line = Math.max(line, child.getMeasuredHeight());
        }
    }
}
