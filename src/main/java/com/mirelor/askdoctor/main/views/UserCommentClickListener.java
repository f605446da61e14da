/*
 * Reads the author name and serial number stored on the comment view when its avatar is tapped,
 * and passes them to that view's head-click listener.
 */
package com.mirelor.askdoctor.main.views;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

/** 
 * 评论用户头像的点击监听，匿名用户只提示名称
 *
 */
class UserCommentClickListener implements View.OnClickListener{
	final UserCommentView view;
	final Context context;
	
	UserCommentClickListener(UserCommentView view,Context context){
		this.view = view;
		this.context = context;
	}
	@Override
	public void onClick(View v) {
		Log.d(UserCommentView.TAG, view.userName + ":" + view.userSn);
        // An anonymous author, matched against the localized name string, only gets a toast with
        // that name and never reaches the listener.
        if(context.getString(R.string.ask_doctor_anony_user).equals(view.userName)){
        	ToastUtils.ToastMessage(context, view.userName);
        	return;
        }
        if (view.headClickListener == null){
            return;
        }
        // Both values must be non-null, or the tap is dropped without any message.
        if (view.userName == null || view.userSn == null){
            return;
        }
        
        view.headClickListener.onHeadClick(view.userName,view.userSn);
	}
}
