/*
 * Packs the tapped e-mail notice as a Parcelable under "notice" and opens it through the router's
 * "settings" module on route 1009. The result comes back with request code 1004, which keeps an
 * e-mail edit apart from a contact edit (1001) in the host's onActivityResult.
 */
package com.mirelor.settings.main;

import android.os.Bundle;
import android.view.View;

import com.mirelor.app.ActivityRouter;
import com.mirelor.user.main.view.AccountListView;

/**
 * A click on an e-mail address opens it for editing on the e-mail screen (route 1009); the
 * result comes back under request code 1004.
 */
class EmailItemClickListener implements AccountListView.OnItemClickListener {

    final SettingsTestInfrom activity;

    EmailItemClickListener(SettingsTestInfrom activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("notice", activity.emailAdapter.getList().get(position));
        ActivityRouter.getInstance(activity).showActivityForResult("settings", activity, 1009, 1004, bundle);
    }
}
