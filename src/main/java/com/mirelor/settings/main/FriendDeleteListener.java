/*
 * When the right button of a delete dialog is pressed, takes the friend notice at the stored
 * position from the activity's friends adapter and deletes it from the notice database. Only when
 * a row was deleted does it drop the notice from the in-memory list, show a success toast, send a
 * sync event for an active user with an sn, and refresh the list; otherwise it shows a failure
 * toast.
 */
package com.mirelor.settings.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.sync.SyncEventSender;
import com.mirelor.user.db.bean.User;

/**
 * Callback class for delete friends
 *
 */
class FriendDeleteListener implements AppUtils.DialogButtonListener2 {

    final SettingsTestInfrom activity;
    final int position;

    FriendDeleteListener(SettingsTestInfrom activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onRightButtonClick(View v) {
        // The position is fixed when the dialog opens, so the friends list must not change before
        // the button is pressed.
        ModelSettingNotice notice = (ModelSettingNotice) activity.friendsAdapter.getItem(position);
        notice.markModify();
        if (activity.noticeDatabase.deleteNotice(notice) > 0) {
            activity.friendsAdapter.getList().remove(notice);
            ToastUtils.ToastMessage(activity, R.string.delete_succeed);

            User user = activity.appContext.getActiveUser();

            if (user != null && user.getSn() != null) {
                SyncEventSender.sendSyncEvent(activity.appContext, 1002, user.getSn(), true, false);
            }

            // The list is refreshed for every removed notice, whatever its type.
            activity.friendsListView.notifyChange();
        } else {
            ToastUtils.ToastMessage(activity, R.string.delete_failed);
        }
    }
}
