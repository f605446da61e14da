/*
 * Hides the pen panel's connect tip and records the choice in the fragment's prefs.
 */
package com.mirelor.general;

import android.view.View;

/**
 * Closes the "connect your pen" tip of the pen panel for good.
 */
class ConnectTipCloseListener implements View.OnClickListener {
    final RecordFragment fragment;

    ConnectTipCloseListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.connectEquipmentLayout.setVisibility(View.GONE);
        // Saved in prefs so that the closed state outlasts the current view.
        fragment.prefs.setNotconnect(true);
    }
}
