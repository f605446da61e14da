/*
 * Confirms a friend deletion from the ranking user screen after checking that the friend is in the
 * active user's local friend list. A temporary user only gets a not-logged-in toast, and with no
 * active user nothing happens. A friend on the list gets a delete task through the activity.
 * Otherwise what 10 is sent to the activity's friendHandler, the code that FriendDeleteHandler
 * treats as a finished deletion.
 */
package com.mirelor.rankinglist.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除好友监听
 */
class FriendCheckListener implements AppUtils.DialogButtonListener2 {
    final RankingUser activity;// 当前的activity
    final ModelFriend friend;

    FriendCheckListener(RankingUser activity, ModelFriend friend) {
        this.activity = activity;
        this.friend = friend;
    }

    @Override
    public void onRightButtonClick(View v) {
        //得到当前活跃用户的id
        User activeUser = ((AppContext) activity.getApplicationContext()).getActiveUser();
        if (activeUser != null) {
            // 如果是临时用户,提示未登录
            if (activeUser.isTemp()) {
                ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.message_user_unlogin));
            } else {
                // Friends are matched by did against the rows stored under the user's sn. friend
                // must be non-null here because its did is read.
                List<ModelFriend> list = FriendDao.getInstance(activity).queryFriends(activeUser.getSn());
                List<String> friends = new ArrayList<String>();
                if (list.size() > 0) {
                    for (ModelFriend modelFriend : list) {
                        friends.add(modelFriend.getDid());
                    }
                    if (friends.contains(friend.getDid())) {
                        activity.runFriendTask(MessageAction.ACTION_DELETE,
                                activity.getString(R.string.message_friend_operation_deleting), friend.getDid());
                    } else {
                        activity.friendHandler.sendEmptyMessage(10);
                    }
                } else {
                    // An empty friend list takes the same path as a friend that is not found.
                    activity.friendHandler.sendEmptyMessage(10);
                }

            }
        }
    }
}
