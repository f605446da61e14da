/*
 * Network callback that loads a friend's details for the screen owned by UserInfoLoader. Either
 * outcome first dismisses the loading indicator. An error or an empty reply shows a toast and
 * closes the screen. A non-empty reply goes to handleUserInfo, and then its "pic" entry replaces
 * the friend's pictures stored through UserDbHelper.
 */
package com.mirelor.rankinglist.main;

import android.text.TextUtils;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.callback.NetCallbacks;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.PicBeanInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PicInfoListener implements NetCallbacks.StringCallback {
    final UserInfoLoader owner;

    PicInfoListener(UserInfoLoader owner) {
        this.owner = owner;
    }

    @Override
    public void error(int errorCode, String errorInfo) {
        owner.activity.dismissLoading();
        ToastUtils.ToastMessage(owner.activity, errorInfo);
        owner.activity.finish();
    }

    @Override
    public void success(String json) {
        owner.activity.dismissLoading();
        //处理获取到的详细信息
        if (TextUtils.isEmpty(json)) {
            if (owner.activity.context != null) {
                ToastUtils.ToastMessage(owner.activity.context, owner.activity.getString(R.string.cannot_scan_own));
            }
            owner.activity.finish();
        } else {
            // handleUserInfo runs before the JSON is parsed here, so a JSONException below only
            // skips the picture update.
            owner.activity.handleUserInfo(json);

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // optString returns an empty string, not null, for a missing "pic" key. So the
                // stored pictures are deleted whenever the reply parses as a JSON object.
                String picInfo = jsonObject.optString("pic");


                if (picInfo != null) { //删除已经存在图片
                    UserDbHelper.getInstance(owner.activity.context).deletePicInfoByUser(owner.activity.friend);
                }

                if (picInfo != null) {
                    ArrayList<PicBeanInfo> pics = PicBeanInfo.fromJSONArray(picInfo, owner.activity.friend.getDid());
                    // Each parsed picture is added and then updated. A null or empty list hides
                    // the picture view instead.
                    if (pics != null && pics.size() > 0) {
                        for (PicBeanInfo bean : pics) {
                            UserDbHelper.getInstance(owner.activity.context).addPicInfo(bean);
                            UserDbHelper.getInstance(owner.activity.context).updatePicInfo(bean);
                        }
                    } else {
                        owner.activity.picView.setVisibility(View.GONE);
                    }
                }

            } catch (JSONException e) {
                Logger.printThrowable(e);
            }

        }
    }
}
