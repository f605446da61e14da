/*
 * Hands the tap to RecordFragment.callConfirmFamilyBind, together with the sn the fragment is
 * showing.
 */
package com.mirelor.general;

import android.view.View;

/**
 * The text of the "account not bound" tip: asks whether to bind the viewed account.
 */
class FailureTipListener implements View.OnClickListener {
    final RecordFragment fragment;

    FailureTipListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // currentSn is read when the tap happens, not when the listener was built, so it follows
        // later user switches.
        RecordFragment.callConfirmFamilyBind(fragment, fragment.currentSn);
    }
}
