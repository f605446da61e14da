/*
 * Handles the right button of a delete-friend dialog on RankingUser. With no friend it reports
 * success and closes the screen. Otherwise it asks the activity to run a delete task with the
 * friend's did.
 */
package com.mirelor.rankinglist.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.bean.ModelFriend;

/**
 * 删除好友监听
 */
class DeleteFriendListener implements AppUtils.DialogButtonListener2 {
    final RankingUser activity;// 当前的activity
    final ModelFriend friend;

    DeleteFriendListener(RankingUser activity, ModelFriend friend) {
        this.activity = activity;
        this.friend = friend;
    }

    @Override
    public void onRightButtonClick(View v) {
        // A null friend skips the request entirely, yet the success toast is still shown.
        if (friend == null) {
            ToastUtils.ToastMessage(activity, R.string.doctor_message_patient_delete_success);
            AppManager.getAppManager().finishActivity(activity);
        } else {
            activity.runFriendTask(MessageAction.ACTION_DELETE,
                    activity.getString(R.string.message_friend_operation_deleting), friend.getDid());
        }
    }
}
