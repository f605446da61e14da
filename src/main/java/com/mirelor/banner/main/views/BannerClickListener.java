/*
 * Handles a banner tap in one of two ways. A link that turns into an action with a non-zero type
 * goes to the dispatcher. Any other link opens the ad page inside the app after the click is
 * logged.
 */
package com.mirelor.banner.main.views;

import android.os.Bundle;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.config.UmengEvents;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.LinkDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.app.ActivityRouter;
import com.umeng.analytics.MobclickAgent;

/**
 * 单击广告栏的监听事件
 *
 */
class BannerClickListener implements View.OnClickListener{
	final BannerFacadeView facade;
	final BannerItem item;
	final int noticeId;
	
	BannerClickListener(BannerFacadeView facade,BannerItem item, int noticeId){
		this.facade = facade;
		this.item = item;
		this.noticeId = noticeId;
	}
	
	@Override
	public void onClick(View v) {
		LinkDispatcher.Action action = item.get_link();
		// 如果link为空，默认打开广告页面
		if (action != null && action.type != 0){
			LinkDispatcher.dispatch(action, facade.context);
		}else{
			// With no network connection the tap only shows a tip, so no click is reported and no
			// page opens.
			if(!AppUtils.isNetworkConnected(facade.getContext())){
				ToastUtils.ToastMessage(facade.getContext(), facade.getResources().getString(R.string.network_not_connected_tips));
				return;
			}
			if("mirelor".equals("doctor"))
				MobclickAgent.onEvent(facade.context, UmengEvents.BANNER);
			else
				MobclickAgent.onEvent(facade.getContext(), "c252");
			// Reports the click with its c field set to 1. It then opens the ad URL and marks this
			// banner's id for deletion in the shared cache.
			facade.reportBannerEvent(noticeId, 1);
			Bundle args = new Bundle();
			args.putString("url", item.getAd_action());
			ActivityRouter.getInstance(facade.getContext()).showActivity(12004, args);
			facade.bannerCache.setDeleteBannerID(noticeId);
		}	
		
	}

}
