/*
 * Routes a temporary active user to a screen in the user module. The screen is chosen by device
 * language and by whether any users are stored locally.
 */
package com.mirelor.general;

import android.view.View;

import com.mirelor.app.ActivityRouter;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.User;

import java.util.List;

/**
 * 引导登陆点击事件
 *
 */
class ActivityLoginClickListener implements View.OnClickListener {
    final RecordFragment fragment;

    ActivityLoginClickListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The click does nothing when there is no active user or the active user is not temporary.
        if ((fragment.appContext.getActiveUser() != null && fragment.appContext.getActiveUser().isTemp())) {
            // When isNotChinese is false, route 2202 opens without the user module name, and the
            // stored-user check is skipped.
            if (!AppUtils.isNotChinese(fragment.getActivity())) {
                ActivityRouter.getInstance(fragment.getActivity()).showActivity(2202);
                return;
            }
            List<User> users = UserDbHelper.getInstance(fragment.appContext).getAllUsers();
            // A null or empty user list selects 2244. At least one stored user selects 2201.
            if (users != null && users.size() > 0) {
                ActivityRouter.getInstance(fragment.getActivity()).showActivity("user", 2201);
            } else {
                ActivityRouter.getInstance(fragment.getActivity()).showActivity("user", 2244);
            }
        }
    }
}
