/*
 * Receives messages posted by background work such as CacheClearTask and shows their results on
 * the handler's thread.
 */
package com.mirelor.settings;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

/**
 * Brings the results of the more tab's background work to the screen.
 */
class UiHandler extends Handler {

    /** The cache folder was emptied. */
    static final int CACHE_CLEARED = 1;

    final MoreFragment fragment;

    UiHandler(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // The fragment may have left its activity by the time the message is handled; in that case
        // no toast is shown.
        if (msg.what == CACHE_CLEARED && fragment.getActivity() != null) {
            ToastUtils.ToastMessage(fragment.getActivity(), R.string.settings_clear_cache_done);
        }
    }
}
