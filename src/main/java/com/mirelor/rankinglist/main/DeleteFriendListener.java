package com.mirelor.rankinglist.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.task.FriendTask;
import com.mirelor.message.db.bean.ModelFriend;

/**
 * 删除好友监听
 */
class DeleteFriendListener implements AppUtils.DialogButtonListener2 {
    final RankingUser user;// 当前的activity
    final ModelFriend friend;

    DeleteFriendListener(RankingUser user, ModelFriend friend) {
        this.user = user;
        this.friend = friend;
    }

    @Override
    public void onRightButtonClick(View v) {
        // With no friend there is nothing to delete, so the screen reports success and closes
        // without a request.
        if (friend == null) {
            ToastUtils.ToastMessage(user, R.string.doctor_message_patient_delete_success);
            AppManager.getAppManager().finishActivity(user);
        } else {
            // A single dialog instance is reused. It is dismissed before being shown again so it
            // is not shown twice.
            if (user.loadingDialog == null) {
                user.loadingDialog = LoadingDialog.getInstance();
            } else {
                user.loadingDialog.dismiss();
            }
            user.loadingDialog.show(user, user.getString(R.string.message_friend_operation_deleting));
            // Cancels the earlier task so only one friend request is running; results reach
            // user.friendHandler.
            if (user.friendTask != null) {
                user.friendTask.cancel();
            }
            user.friendTask = new FriendTask(user, user.friendHandler, null);
            // Arguments: the action name, then the friend's did.
            user.friendTask.execute(MessageAction.ACTION_DELETE.getActionName(), friend.getDid());
        }
    }
}
