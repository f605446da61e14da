/*
 * Runnable that ends a pen search on timeout: it closes the insulin tip popup and marks the panel
 * as not connected.
 */
package com.mirelor.general;

/**
 * Runs 8 s after a pen search started (action 74) unless the pen connected (action 69) first:
 * the tip closes and the panel shows the not-connected icon.
 */
class SearchTimeoutTask implements Runnable {
    final RecordFragment fragment;

    SearchTimeoutTask(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The popup may never have been shown or may already be gone, so it is dismissed only when
        // it exists and is showing.
        if (fragment.insulinTipPopup != null && fragment.insulinTipPopup.isShowing()) {
            fragment.insulinTipPopup.dismiss();
        }
        fragment.setConnectVisible(false);
    }
}
