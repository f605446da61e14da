/*
 * Posted to activity.handler, it reposts itself every 1000 ms until retryCount runs out, updating
 * the state and seconds texts on each tick.
 */
package com.mirelor.insulink;

import android.view.View;

import com.mirelor.R;

/**
 * A one-second tick of the recovery search. retryCount goes down before the check; at 0 the search
 * has failed, the count is reset to 60 and the failure dialog shows.
 */
class RecoveryCountdownTask implements Runnable {

    final InsulinkRecoveryActivity activity;

    RecoveryCountdownTask(InsulinkRecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starting from 60, the first tick shows 59 and the sixtieth reaches 0 and ends the
        // search, about 60 seconds in all.
        activity.retryCount--;
        if (activity.retryCount <= 0) {
            // Drops any copy of this task still queued, so no tick follows the timeout.
            activity.handler.removeCallbacks(this);
            // Reset so the next search counts down from 60 again.
            activity.retryCount = 60;
            activity.stateView.setText(activity.getString(R.string.search_time_out));
            activity.progressLayout.setVisibility(View.INVISIBLE);
            activity.showNotConnectDialog();
        } else {
            activity.stateView.setText(activity.getString(R.string.searching));
            activity.progressText.setText(activity.getString(R.string.second, activity.retryCount));
            activity.handler.postDelayed(this, 1000);
        }
    }
}
