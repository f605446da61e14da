/*
 * Passes a long-pressed friend row's position, unchanged, to the host activity, which shows the
 * delete confirmation for that row.
 */
package com.mirelor.settings.main;

import android.view.View;

import com.mirelor.user.main.view.AccountListView;

/**
 * A long press on a friend asks whether to delete it.
 */
class FriendsLongClickListener implements AccountListView.OnItemLongClickListener {

    final SettingsTestInfrom activity;

    FriendsLongClickListener(SettingsTestInfrom activity) {
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        activity.showDeleteFriendDialog(position);
    }
}
