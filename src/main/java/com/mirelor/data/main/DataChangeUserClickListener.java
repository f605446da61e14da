/*
 * Click handler that routes a temporary active user to sign-in, reading userType from the fragment
 * at click time rather than fixing it at construction. Route 2202 is used when
 * AppUtils.isNotChinese is false. Otherwise a "user" route is chosen from whether the local user
 * table has entries. A non-temporary or null active user makes the click a no-op.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.app.ActivityRouter;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.User;

import java.util.List;

class DataChangeUserClickListener implements View.OnClickListener {
    final DataFragment fragment;

    DataChangeUserClickListener(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getCurrentFragment() != null && fragment.getCurrentFragment().isCanChangeUser() && fragment.userType == 1 ||
                fragment.getCurrentFragment() != null && fragment.getCurrentFragment().isCanChangeUser() || fragment.userType == 1) {
        }
        //临时用户需先登录
        if (fragment.context.getActiveUser()!=null && fragment.context.getActiveUser().isTemp()) {
            //判断手机是不是中文
            if (!AppUtils.isNotChinese(fragment.getActivity())) {
                ActivityRouter.getInstance(fragment.getActivity()).showActivity(2202);
            } else {
                // The table is read fresh on every click. A non-empty result gives route 2201, and
                // a null or empty one gives route 2244.
                List<User> userList = UserDbHelper.getInstance(fragment.context).getAllUsers();
                //判断本地有没有用户
                if (userList!=null&&userList.size()>0){
                    ActivityRouter.getInstance(fragment.getActivity()).showActivity("user", 2201);
                }else {
                    ActivityRouter.getInstance(fragment.getActivity()).showActivity("user", 2244);
                }

            }
        }
    }
}
