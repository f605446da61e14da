/*
 * Turns both pull gestures of the fragment's list into loadData calls, whose flag is false for a
 * downward pull and true for an upward one.
 */
package com.mirelor.study.studypagers;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Both ends pullable: pulling down reloads the first page, pulling up loads the next one.
 */
class IndicatorRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The fragment whose loadData each pull calls; it is held for this listener's whole life.
     */
    final IndicatorFragment fragment;

    IndicatorRefreshListener(IndicatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadData(true);
    }
}
