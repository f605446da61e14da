/*
 * Uses a reply only when its data field is text forming a JSON array. The first element is saved
 * to the cache as text and then shown.
 */
package com.mirelor.banner.main.views;

import android.text.TextUtils;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.http.callback.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner请求的回调
 *
 */
class BannerResponseListener implements RequestCallback{
	final BannerFacadeRef holder;
	
	BannerResponseListener(BannerFacadeRef holder){
		this.holder = holder;
	}

	@Override
	public void success(String content) {
		try {
			JSONObject rs = new JSONObject(content);
			String data = rs.optString("data");
			if(TextUtils.isEmpty(data))
				return;
			if (data.startsWith("[") && data.endsWith("]")) {
				JSONArray array = new JSONArray(data);
				if (array.length() > 0) {
					// The element is cached even if showBanner then rejects it, because the id and
					// time checks run only when the banner is shown.
					holder.facade.bannerCache.setBannerData(array.getString(0));
					holder.facade.showBanner(array.getJSONObject(0));
				}
			}
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		
	}

	/**
	 * Errors are ignored, so the displayed banner and the cache stay as they were.
	 */
	@Override
	public void error(int code, String error) {
		
	}
}
