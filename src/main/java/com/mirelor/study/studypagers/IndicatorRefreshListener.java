package com.mirelor.study.studypagers;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Both ends pullable: pulling down reloads the first page, pulling up loads the next one.
 */
class IndicatorRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final IndicatorFragment fragment;

    IndicatorRefreshListener(IndicatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<?> refreshView) {
        fragment.loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<?> refreshView) {
        fragment.loadData(true);
    }
}
