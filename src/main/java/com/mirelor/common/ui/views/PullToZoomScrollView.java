/*
 * Forwards every scroll change to a ScrollViewListener. While the content sits at its top, it also
 * turns a downward drag into a pull distance in pixels for the TopViewListener. The pull start is
 * taken from the first move seen at the top and is cleared on release or cancel, so each gesture
 * measures from where the pulling began. Every touch is still passed on to ScrollView, so normal
 * scrolling is unchanged.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that reports its scrolling, and how far it is pulled down past its top (as the
 * value for {@link TopViewListener#onChangeAlpha}; 0 when let go).
 */
public class PullToZoomScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(PullToZoomScrollView view, int l, int t, int oldl, int oldt);
    }

    public interface TopViewListener {
        void onChangeAlpha(int alpha);
    }

    private ScrollViewListener scrollViewListener;
    private TopViewListener topViewListener;
    /**
     * -1 means no pull has started yet.
     */
    private float pullStartY = -1;

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    public void SetTopViewListener(TopViewListener listener) {
        topViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topViewListener != null) {
            // Only moves made at scroll position 0 count. ACTION_DOWN is not used, so the start
            // point is the first move seen at the top.
            if (ev.getAction() == MotionEvent.ACTION_MOVE && getScrollY() == 0) {
                if (pullStartY < 0) {
                    pullStartY = ev.getY();
                }
                // The distance is clamped at 0: starting at y=100, a move to 160 reports 60 and a
                // move back to 80 reports 0.
                topViewListener.onChangeAlpha((int) Math.max(0, ev.getY() - pullStartY));
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                pullStartY = -1;
                // On release the listener gets 0, whether or not a pull took place.
                topViewListener.onChangeAlpha(0);
            }
        }
        return super.onTouchEvent(ev);
    }
}
