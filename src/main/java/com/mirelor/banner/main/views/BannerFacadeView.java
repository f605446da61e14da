/*
 * Shows one time-limited ad banner per showBanner call inside a module view. On each resume with a
 * network connection it sends a signed banner request, and the reply is handled through
 * BannerFacadeRef. The first connected resume also replays cached banner JSON. showBanner turns
 * JSON into a BannerItem and keeps it only if the id is non-zero and the current time falls inside
 * its window. It then binds a click listener that calls reportBannerEvent and updates bannerCache.
 */
package com.mirelor.banner.main.views;

import android.content.Context;

import com.mirelor.app.AppContext;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.module.ModFacadeView;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.treasure.main.TreasureApi;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能描述：</b>Banner广告视图。<br />
 * 在onResume中请求Banner广告信息，并显示有效期内的广告；<br/>
 * 在单击事件中，进行日志的上传，并打开广告页面<br />
 *
 */
public class BannerFacadeView extends ModFacadeView{
	
    int pendingCount = 0;
    int index = 0;
	
	private final int maxBannerCount = 3;
	/** 缓存实例*/
	AppPreferences bannerCache;
	Context context;
	/** 缓存是否加载*/
	private boolean cacheLoaded = false;
	
	public BannerFacadeView(Context context) {
		super(context);
		this.context = context;
		bannerCache = AppPreferences.getInstance(getContext());
		this.hideTitle(true);
	}
	
	/**
	 * 在显示的时候，发送请求，获取新的广告
	 */
	@Override
	public void onResume(){
		super.onResume();
		if (AppUtils.isNetworkConnected(this.getContext())){
			requestBanner();
			// The cache is replayed only once per view instance, and only on a connected resume. A
			// resume while offline neither sends a request nor reads the cache.
			if(!cacheLoaded){
				String cdata = bannerCache.getBannerData();
				if (!StringUtils.isEmpty(cdata)){
					try {
						JSONObject data = new JSONObject(cdata);
						showBanner(data);
					} catch (JSONException e) {
						Logger.printThrowable(e);
					}
				}
				cacheLoaded = true;
			}
		}
	}
	
	/**
	 * 向服务器请求广告
	 */
	final void requestBanner(){
		HashMap<String, String> params = new HashMap<String, String>();
		// ctime is in whole seconds. The signature is an MD5 of ctime followed by the exact cdata
		// text, hashed again with a fixed string appended, so cdata must not change after signing.
		String ctime = String.valueOf(System.currentTimeMillis() / 1000);
		params.put("ctime",ctime);
		JSONObject json = new JSONObject();
		try{
			if(!"mirelor".equals("doctor"))
				json.put("notice_location", "APP\u60a3\u8005\u7aef\u9996\u9875 \u5e7f\u544a\u4f4d");
			else
				json.put("notice_location", "APP\u533b\u751f\u7aef\u9996\u9875 \u5e7f\u544a\u4f4d");
			json.put("notice_target","ad");
		}catch (JSONException e) {
			Logger.printThrowable(e);
		}
		params.put("cdata",json.toString());
		
		String bannerUrl = ApiEndpoints.getBannerURL;
		String csign = StringUtils.GetMD5Code(ctime + json.toString());
		params.put("csign", StringUtils.GetMD5Code(csign + "YOUR_CSIGN_SECRET"));
		if("mirelor".equals("doctor"))
			bannerUrl = TreasureApi.GET_BANNER;
		
		NetClient.getClient(context).requestJsonData(bannerUrl, params, new BannerFacadeRef(this));
	}
	
	/**
	 * 显示广告信息
	 * @param info 广告信息
	 */
	final void showBanner(JSONObject info){
		if(info != null){
			// Views are cleared before any check, so an item that is missing, has id 0 or is out
			// of date leaves the banner area empty instead of keeping the old banner.
			clearViews();
			BannerItem item = BannerItem.fromJSON(info);
			if(item == null)
				return;
			int id = item.get_id();
			if(id == 0)
				return;
			long now = System.currentTimeMillis();
			// Both bounds are in milliseconds and count as inside the window. An item with no
			// end_time has an end of 0 and is always rejected.
			if (now < item.get_start() || now > item.get_end()) {
				return;
			}
			BannerView cell = new BannerView(getContext());
			cell.setImageURL(item.get_imageURL());
			cell.setOnClickListener(new BannerClickListener(this, item, id));
			insertView(cell, null);
		}
	}
	
	/**
	 * 上传广告点击的日志
	 * @param id 广告ID
	 * @param time 上传数据中的c字段
	 */
	final void reportBannerEvent(int id, int time){
		HashMap<String, String> params = new HashMap<String, String>();
		int evt = 1;
		params.put("evt", String.valueOf(evt));
		params.put("data", buildActionData(id, time));
		NetClient.getClient(context).requestJsonData(ApiEndpoints.uploadAction, params, new BannerActionCallback(this, id, time));
	}
	
	/**
	 * 创建上传的数据
	 * @param id 广告的ID
	 * @param time 上传数据中的c字段
	 * @return JSON数组字符串，出错时为空字符串
	 */
	private String buildActionData(int id, int time) {
		// Builds a JSON array with one element. sn is left out when no user is active, and t is
		// the current time in seconds.
		User user = ((AppContext)getContext().getApplicationContext()).getActiveUser();
		JSONArray actions = new JSONArray();
		JSONObject item = new JSONObject();
		try {
			if(user != null)
				item.put("sn", user.getSn());
			item.put("id", id);
			item.put("s", 1);
			item.put("t", System.currentTimeMillis() / 1000);
			item.put("c", time);
			actions.put(item);
			return actions.toString();
		} catch (JSONException e) {
			Logger.printThrowable(e);
			return "";
		}
	}
}
