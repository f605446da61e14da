/*
 * Passes a long-pressed e-mail row's position, unchanged, to the host activity, which shows the
 * delete confirmation for that row.
 */
package com.mirelor.settings.main;

import android.view.View;

import com.mirelor.user.main.view.AccountListView;

/**
 * A long press on a e-mail address asks whether to delete it.
 */
class EmailLongClickListener implements AccountListView.OnItemLongClickListener {

    final SettingsTestInfrom activity;

    EmailLongClickListener(SettingsTestInfrom activity) {
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        activity.showDeleteEmailDialog(position);
    }
}
