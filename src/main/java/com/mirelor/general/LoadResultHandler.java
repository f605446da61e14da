/*
 * Handler the record tab uses after a user switch. It checks each result against the fragment's
 * changeTime token, then reads loadSn and loadName from the fragment to tell the user's own
 * account from a family member's. It then updates the family prefs and the title and closes the
 * loading dialog.
 */
package com.mirelor.general;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.data.main.LoadDataHandler;

/**
 * Receives the month of data that changeCurrentUser loaded for another user, then shows that
 * user: title, family prefs and a rebuilt screen. Results of an older switch are dropped.
 */
class LoadResultHandler extends Handler {
    final RecordFragment fragment;

    LoadResultHandler(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // A payload of another type, or one whose load token differs from the current changeTime,
        // comes from an older switch; for example, token 3 while changeTime is 4 is dropped.
        if (!(msg.obj instanceof LoadDataHandler.LoadData)
                || ((LoadDataHandler.LoadData) msg.obj).getLoadToken() != fragment.changeTime) {
            return;
        }
        // Stops when the fragment is no longer attached or no target sn was set.
        if (fragment.getActivity() == null || fragment.loadSn == null) {
            return;
        }
        String name = fragment.loadName == null ? "" : fragment.loadName;
        // Loading the user's own sn clears the family selection and shows the bare name. Any other
        // sn is stored as the family member, and the title gets the family prefix: loadName "Ann"
        // shows the family string followed by "Ann".
        if (fragment.appContext.getActiveUser() != null
                && fragment.loadSn.equals(fragment.appContext.getActiveUser().getSn())) {
            fragment.switchFamily("", "");
            fragment.setCurrentUser(fragment.loadSn, name);
        } else {
            fragment.switchFamily(fragment.loadSn, name);
            fragment.setCurrentUser(fragment.loadSn, fragment.getString(R.string.family) + name);
        }
        RecordFragment.callCheckState(fragment, 2248);
        // Dismissed only if it is still showing.
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
    }
}
