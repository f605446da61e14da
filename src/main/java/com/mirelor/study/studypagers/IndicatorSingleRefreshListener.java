package com.mirelor.study.studypagers;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Only the start pullable: a pull reloads the first page.
 */
class IndicatorSingleRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final IndicatorFragment fragment;

    IndicatorSingleRefreshListener(IndicatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<?> refreshView) {
        fragment.loadData(false);
    }
}
