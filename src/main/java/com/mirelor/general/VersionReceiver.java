/*
 * Takes the "version" extra of each broadcast, stores it in the static
 * RecordFragment.CURENTINSULINKVERSION and calls the fragment's syncInsulinkVersion when it holds
 * an app context.
 */
package com.mirelor.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the firmware version read from the connected pen and records it on the pen.
 */
class VersionReceiver extends BroadcastReceiver {
    final RecordFragment fragment;

    VersionReceiver(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String version = intent.getStringExtra("version");
        // A broadcast without the extra leaves the stored version as it was.
        if (version != null) {
            RecordFragment.CURENTINSULINKVERSION = version;
            // The version is kept even before the fragment has a context; only the sync is
            // skipped.
            if (fragment.appContext != null) {
                fragment.syncInsulinkVersion();
            }
        }
    }
}
