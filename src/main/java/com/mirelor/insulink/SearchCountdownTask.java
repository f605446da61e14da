/*
 * Per-second countdown for ConnectInsulinkActivity's search. Each run lowers timeoutSeconds and
 * then either reschedules searchRunnable after 1000 ms while showing the seconds left, or at zero
 * resets to 60 and shows the timeout state and the not-connect dialog.
 */
package com.mirelor.insulink;

import android.view.View;

import com.mirelor.R;

class SearchCountdownTask implements Runnable {

    final ConnectInsulinkActivity activity;
    SearchCountdownTask(ConnectInsulinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timeoutSeconds --;
        // From 60, run n leaves 60 - n, so the sixtieth run hits zero 59 seconds after the first.
        if(activity.timeoutSeconds==0){//超过时间
            activity.handler.removeCallbacks(activity.searchRunnable);
            activity.timeoutSeconds = 60;
            activity.stateText.setText(activity.getString(R.string.search_time_out));
            activity.progressLayout.setVisibility(View.INVISIBLE);
            activity.showNotConnectDialog();
            activity.failToConnectView.setVisibility(View.VISIBLE);
        } else {
            activity.handler.postDelayed(activity.searchRunnable, 1000);
            activity.progressText.setText(""+activity.timeoutSeconds);
            activity.failToConnectView.setVisibility(View.GONE);
        }
    }
}
