/*
 * Keeps a parent-level selection in step with the scroll position of StudyFoodLibFragment's list
 * and tells the list adapter whether the list is idle. Both callbacks do nothing unless the
 * fragment reports it is shown. Scrolling maps the first visible row to its parent index, unless
 * the fragment has set scrollSyncPaused.
 */
package com.mirelor.study.fragments;

import android.widget.AbsListView;

import com.umeng.analytics.MobclickAgent;

class StudyFoodLibScrollListener implements AbsListView.OnScrollListener {
    final StudyFoodLibFragment fragment;

    StudyFoodLibScrollListener(StudyFoodLibFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (fragment.isShow()) {
            if (!fragment.scrollSyncPaused) {
                // The adapter turns the first visible row position into a parent index, which then
                // drives the fragment's parent selection on every scroll tick.
                StudyFoodLibFragment.selectParentItem(fragment, fragment.adapter.getParentIndex(firstVisibleItem));
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (fragment.isShow()) {
            // The analytics event fires on every state change, so a single fling can log several
            // events.
            MobclickAgent.onEvent(fragment.getActivity(), "c128");
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    fragment.adapter.setListViewIdle(true);
                    // Only reaching idle forces the rows to rebind; touch-scroll and fling just
                    // clear the idle flag.
                    fragment.adapter.notifyDataSetChanged();
                    break;
                default:
                    fragment.adapter.setListViewIdle(false);
                    break;
            }
        }
    }
}
