/*
 * Turns result messages for RankingUser into UI. msg.what picks the case: 0, -1 and 10 are fixed
 * codes, and any other value is looked up as a MessageAction id. The error, code 10, refuse and
 * delete cases each show a toast and then finish both this activity and any open
 * MessageConversationActivity.
 */
package com.mirelor.rankinglist.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.messager.MessageClient;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.main.MessageConversationActivity;

class FriendDeleteHandler extends Handler {

    final RankingUser activity;

    FriendDeleteHandler(RankingUser activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Code 0 only redraws and keeps the screen open.
        if (msg.what == 0) {
            activity.refreshViews();
        } else if (msg.what == -1) {
            //错误消息提示
            ToastUtils.ToastMessage(activity, (String) msg.obj);
            // For code -1, msg.obj must hold the error text as a String.
            AppManager.getAppManager().finishActivity(activity);
            AppManager.getAppManager().finishActivity(MessageConversationActivity.class);
        } else if (msg.what == 10) {
            //删除成功
            ToastUtils.ToastMessage(activity, R.string.message_friend_delete_friend_success);
            AppManager.getAppManager().finishActivity(activity);
            AppManager.getAppManager().finishActivity(MessageConversationActivity.class);
        } else {
            //删除、拒绝或申请好友的结果
            MessageAction action = MessageAction.getActionById(msg.what);
            if (action == MessageAction.ACTION_REFUSE || action == MessageAction.ACTION_DELETE) {
                // For refuse and delete, msg.obj must be the ModelFriend involved. Its
                // conversation is removed, and the friend is broadcast under "friend_key" with
                // code 9 before the screens close.
                ModelFriend modelFriend = (ModelFriend) msg.obj;
                //从会话列表中删除会话
                MessageClient.getClient(activity).removeConversation(modelFriend.getDid());
                //提示
                if (action == MessageAction.ACTION_DELETE) {
                    ToastUtils.ToastMessage(activity, R.string.message_friend_delete_friend_success);
                } else {
                    ToastUtils.ToastMessage(activity, R.string.message_friend_refuse);
                }
                //发送广播，携带该好友
                Bundle data = new Bundle();
                data.putParcelable("friend_key", modelFriend);
                UIBroadcastReceiver.sendBroadcast(activity, 9,
                        data);
                //关闭退出
                AppManager.getAppManager().finishActivity(activity);
                AppManager.getAppManager().finishActivity(MessageConversationActivity.class);
            } else if (action == MessageAction.ACTION_APPLY) { //加为好友
                // Apply closes only this activity, after dismissing its loading dialog.
                ToastUtils.ToastMessage(activity.context, R.string.message_friend_add_friend_success);
                activity.loadingDialog.dismiss();
                activity.finish();
            }
        }
    }
}
