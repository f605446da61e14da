/*
 * Redraws the RankingUser screen on message what 0 and ignores every other message.
 */
package com.mirelor.rankinglist.main;

import android.os.Handler;
import android.os.Message;

class RankingHandler extends Handler {

    final RankingUser activity;

    RankingHandler(RankingUser activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 0:
                activity.refreshViews();
                break;
        }
    }
}
