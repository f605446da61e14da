/*
 * Hides the not-bound tip and records the choice in the fragment's prefs.
 */
package com.mirelor.general;

import android.view.View;

/**
 * Closes the "account not bound" tip for good.
 */
class CloseTipListener implements View.OnClickListener {
    final RecordFragment fragment;

    CloseTipListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.connectFailureLayout.setVisibility(View.GONE);
        // The flag is kept in prefs, not only in the view, so the dismissal outlasts this screen.
        fragment.prefs.setNotbound(true);
    }
}
