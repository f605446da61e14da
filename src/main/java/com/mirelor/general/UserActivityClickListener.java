/*
 * Opens a user-module screen for any user. It opens 2202 when AppUtils.isNotChinese is false.
 * Otherwise it opens 2201 if any users are stored locally and 2244 if none are.
 */
package com.mirelor.general;

import android.view.View;

import com.mirelor.app.ActivityRouter;
import com.mirelor.app.AppContext;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.User;

import java.util.List;

/**
 * 根据语言和已有用户跳转用户模块页面的点击事件
 *
 */
class UserActivityClickListener implements View.OnClickListener {
    final RecordFragment fragment;
    final AppContext appContext;

    UserActivityClickListener(RecordFragment fragment, AppContext appContext) {
        this.fragment = fragment;
        this.appContext = appContext;
    }

    @Override
    public void onClick(View view) {
        // Unlike ActivityLoginClickListener, this listener passes the user module name with 2202
        // and does not require a temporary user.
        if (!AppUtils.isNotChinese(fragment.getActivity())) {
            ActivityRouter.getInstance(fragment.getActivity()).showActivity("user", 2202);
            return;
        }
        // The user database is opened with the appContext passed in, not with one read from the
        // fragment.
        List<User> users = UserDbHelper.getInstance(appContext).getAllUsers();
        // A null list is handled the same as an empty one and leads to 2244.
        if (users != null && users.size() > 0) {
            ActivityRouter.getInstance(fragment.getActivity()).showActivity("user", 2201);
        } else {
            ActivityRouter.getInstance(fragment.getActivity()).showActivity("user", 2244);
        }
    }
}
