/*
 * The flag is set after super in onResume and cleared before super in onPause, so isShow is
 * already false during pause work. isShow also checks isHidden, which covers a fragment hidden by
 * a transaction while it is still resumed. onActionReceive does nothing until a subclass overrides
 * it.
 */
package com.mirelor.common.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirelor.broadcast.UIBroadcastReceiver;

/**
 * Base of the app's fragments: it takes the UI broadcasts that its activity hands on, and knows
 * whether it is on screen (between onResume and onPause, and not hidden).
 */
public class DNUFragmentBase extends Fragment implements UIBroadcastReceiver.ActionListener {

    private boolean shown;

    @Override
    public void onActionReceive(int action, Bundle bundle) {
    }

    public boolean isShow() {
        return shown && !isHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        shown = true;
    }

    @Override
    public void onPause() {
        shown = false;
        super.onPause();
    }
}
