/*
 * Click handler that sends a temporary active user to a sign-in flow through ActivityRouter. When
 * AppUtils.isNotChinese reports false it opens route 2202. Otherwise it reads the local user table
 * and picks a "user" route from whether any users are stored. A null active user, or one that is
 * not temporary, makes the click do nothing.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.app.ActivityRouter;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.User;

import java.util.List;

class DataCanChangeUserClickListener implements View.OnClickListener {
    final DataFragment fragment;
    final int userType;

    DataCanChangeUserClickListener(DataFragment fragment, int userType) {
        this.fragment = fragment;
        this.userType = userType;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getCurrentFragment() != null && fragment.getCurrentFragment().isCanChangeUser() && userType == 1 ||
                fragment.getCurrentFragment() != null && fragment.getCurrentFragment().isCanChangeUser() || userType == 1) {
        }
        //临时用户需先登录
        if (fragment.context.getActiveUser()!=null && fragment.context.getActiveUser().isTemp()) {
            //判断手机是不是中文
            if (!AppUtils.isNotChinese(fragment.getActivity())) {
                // On this path the user table is never read.
                ActivityRouter.getInstance(fragment.getActivity()).showActivity(2202);
            } else {
                // The user list is read from the database on each click, so a user added or
                // removed since the last click changes the route chosen.
                List<User> userList = UserDbHelper.getInstance(fragment.context).getAllUsers();
                //判断本地有没有用户
                if (userList!=null&&userList.size()>0){
                    // One or more stored users leads to route 2201; a null or empty list from
                    // getAllUsers leads to route 2244.
                    ActivityRouter.getInstance(fragment.getActivity()).showActivity("user", 2201);
                }else {
                    ActivityRouter.getInstance(fragment.getActivity()).showActivity("user", 2244);
                }

            }
        }
    }
}
