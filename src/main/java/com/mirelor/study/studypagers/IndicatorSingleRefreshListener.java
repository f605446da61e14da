/*
 * Serves a list with a single pull mode: its one callback always calls loadData(false), the same
 * call IndicatorRefreshListener makes on a downward pull.
 */
package com.mirelor.study.studypagers;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Only the start pullable: a pull reloads the first page.
 */
class IndicatorSingleRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final IndicatorFragment fragment;

    IndicatorSingleRefreshListener(IndicatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadData(false);
    }
}
