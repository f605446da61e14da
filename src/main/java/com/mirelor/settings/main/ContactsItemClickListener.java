/*
 * Opens the tapped contact notice on the contacts edit screen and passes it under extra "notice";
 * the host activity's adapter supplies the entry by position.
 */
package com.mirelor.settings.main;

import android.content.Intent;
import android.view.View;

import com.mirelor.user.main.view.AccountListView;

/**
 * A click on a contact opens it for editing; the result comes back under request code 1001.
 */
class ContactsItemClickListener implements AccountListView.OnItemClickListener {

    final SettingsTestInfrom activity;

    ContactsItemClickListener(SettingsTestInfrom activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(activity, AddNoticeContactsActivity.class);
        // The position indexes the adapter's list directly, so it must match the order of the rows
        // shown.
        intent.putExtra("notice", activity.contactsAdapter.getList().get(position));
        // Request code 1001 lets the host's onActivityResult tell a contact edit apart from other
        // results.
        activity.startActivityForResult(intent, 1001);
    }
}
