/*
 * Stand-in for the outside pull-to-refresh list library (com.handmark.pulltorefresh.library),
 * which is not served: a layout that holds one scrolling view and calls its refresh listener
 * when the user drags past the start or the end of it. Only the members this program calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the list may be pulled. */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** One callback, whichever end was pulled. */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase<?> refreshView);
    }

    /** One callback for each end. */
    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase<?> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<?> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener singleListener;
    private OnRefreshListener2 bothListener;
    private boolean refreshing;
    private float downY;
    private boolean tracking;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Replaces any listener set before. */
    public final void setOnRefreshListener(OnRefreshListener listener) {
        singleListener = listener;
        bothListener = null;
    }

    /** Replaces any listener set before. */
    public final void setOnRefreshListener(OnRefreshListener2 listener) {
        bothListener = listener;
        singleListener = null;
    }

    /** Ends the refresh started by a pull, so that the next pull is taken. */
    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    pulled(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A drag down at the start or up at the end, longer than a touch slop, starts a refresh. */
    private void pulled(float dy) {
        if (refreshing || Math.abs(dy) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            return;
        }
        boolean fromStart = dy > 0;
        if (fromStart ? !(mode.allowsStart() && isReadyForPullStart()) : !(mode.allowsEnd() && isReadyForPullEnd())) {
            return;
        }
        refreshing = true;
        if (singleListener != null) {
            singleListener.onRefresh(this);
        } else if (bothListener != null) {
            if (fromStart) {
                bothListener.onPullDownToRefresh(this);
            } else {
                bothListener.onPullUpToRefresh(this);
            }
        } else {
            refreshing = false;
        }
    }
}
