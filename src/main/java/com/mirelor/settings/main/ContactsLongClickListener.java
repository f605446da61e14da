/*
 * Passes a long-pressed contact row's position, unchanged, to the host activity, which shows the
 * delete confirmation for that row.
 */
package com.mirelor.settings.main;

import android.view.View;

import com.mirelor.user.main.view.AccountListView;

/**
 * A long press on a contact asks whether to delete it.
 */
class ContactsLongClickListener implements AccountListView.OnItemLongClickListener {

    final SettingsTestInfrom activity;

    ContactsLongClickListener(SettingsTestInfrom activity) {
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        activity.showDeleteContactDialog(position);
    }
}
