/*
 * Treats a tap on any friend row as a press of the add-friends button by calling the host's
 * onClick with that button's view; the tapped position is ignored.
 */
package com.mirelor.settings.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.user.main.view.AccountListView;

/**
 * A click on a friend opens the choice of friends, as the add-friends button does.
 */
class FriendsItemClickListener implements AccountListView.OnItemClickListener {

    final SettingsTestInfrom activity;

    FriendsItemClickListener(SettingsTestInfrom activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.onClick(activity.findViewById(R.id.settings_add_friends_button));
    }
}
