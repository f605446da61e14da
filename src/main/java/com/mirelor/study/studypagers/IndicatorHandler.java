/*
 * Completes the pull-to-refresh of IndicatorFragment's list when message 0 arrives. Other message
 * codes are ignored, and nothing is done while the fragment's listView is null.
 */
package com.mirelor.study.studypagers;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0: a load ended (or could not start), so the list's pull is completed.
 */
class IndicatorHandler extends Handler {
    final IndicatorFragment fragment;

    IndicatorHandler(IndicatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && fragment.listView != null) {
            fragment.listView.onRefreshComplete();
        }
    }
}
