/*
 * Lays out one row per adapter item in a vertical LinearLayout, with no scrolling or view
 * recycling, and wires each row to the optional click and long-click listeners. The adapter and
 * both listeners are applied together by notifyChange, which every setter calls, so they can be
 * set in any order.
 */
package com.mirelor.user.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that shows all the rows of its adapter one under another (for use inside a scroll view).
 * {@link #notifyChange()} rebuilds the rows after the adapter's data changed.
 */
public class AccountListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private ListAdapter adapter;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public AccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        notifyChange();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        notifyChange();
    }

    public void setonItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
        notifyChange();
    }

    public void notifyChange() {
        // Every row is dropped and made again, so each call costs work in proportion to the item
        // count.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each row's listener reports its own index.
            final int position = i;
            // No convertView is passed, so the adapter builds a fresh view for every item.
            final View row = adapter.getView(i, null, this);
            if (clickListener != null) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(v, position);
                    }
                });
            }
            if (longClickListener != null) {
                row.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickListener.onItemLongClick(v, position);
                        // Returning true consumes the long press, so the row's click listener does
                        // not also fire.
                        return true;
                    }
                });
            }
            addView(row);
        }
    }
}
