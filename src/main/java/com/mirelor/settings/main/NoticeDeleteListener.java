/*
 * Runs when the delete dialog's right button is pressed. The contact notice at the held position
 * is deleted from the notice database. Only when a row is reported deleted is it taken off the
 * contacts list, the list redrawn and a sync event sent for its user. A failed delete only shows a
 * toast.
 */
package com.mirelor.settings.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.sync.SyncEventSender;

/**
 * Deletes the confirmed contact notice and takes it off its list.
 */
class NoticeDeleteListener implements AppUtils.DialogButtonListener2 {

    final SettingsTestInfrom activity;
    final int position;

    NoticeDeleteListener(SettingsTestInfrom activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onRightButtonClick(View v) {
        // The position was fixed when the dialog opened, so the list must not change while the
        // dialog is up.
        ModelSettingNotice notice = (ModelSettingNotice) activity.contactsAdapter.getItem(position);
        notice.markModify();
        if (activity.noticeDatabase.deleteNotice(notice) > 0) {
            // Removes by object rather than by position, so exactly the deleted bean leaves the
            // list.
            activity.contactsAdapter.getList().remove(notice);
            activity.contactsListView.notifyChange();
            ToastUtils.ToastMessage(activity, R.string.delete_succeed);
            SyncEventSender.sendSyncEvent(activity.appContext, 1002, notice.getUid(), true, false);
        } else {
            ToastUtils.ToastMessage(activity, R.string.delete_failed);
        }
    }
}
