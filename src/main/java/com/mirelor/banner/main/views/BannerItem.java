/*
 * Holds one banner parsed from server JSON. Each key is copied only when it is present, so a
 * missing key keeps its default of null or 0, and showBanner rejects an id or end time of 0.
 */
package com.mirelor.banner.main.views;

import com.mirelor.common.utils.LinkDispatcher;

import java.util.Date;

import org.json.JSONObject;

/** 
 * Banner数据模型
 * 从服务端获取的广告数据模型，可以从Json数据转换为本地对象
 *
 */
public class BannerItem {
	private String imageUrl;
	private int id;
	private String link;
	private long startTime;
	private long endTime;
	private String adAction;
	
	/** 
	 * 从JSON对象转换为模型
	 * @param info JSON对象
	 * @return banner模型
	 */
	public static BannerItem fromJSON(JSONObject info){
		if(info == null)
			return null;
		BannerItem item = new BannerItem();
		if(info.has("notice_pic"))
			item.set_imageURL(info.optString("notice_pic"));
		if(info.has("notice_id"))
			item.set_id(info.optInt("notice_id"));
		if(info.has("notice_link"))
			item.set_link(info.optString("notice_link"));
		// Times arrive in seconds, which may be fractional, and are stored as epoch milliseconds
		// to compare with System.currentTimeMillis(). A non-numeric value gives NaN, and the cast
		// to long turns NaN into 0.
		if(info.has("start_time"))
			item.set_start(info.optDouble("start_time"));
		if(info.has("end_time"))
			item.set_end(info.optDouble("end_time"));
		if(info.has("notice_action"))
			item.setAd_action(info.optString("notice_action"));
		
		return item;
	}
	
	public String getAd_action() {
		return adAction;
	}

	public long get_end() {
		return endTime;
	}

	public int get_id() {
		return id;
	}

	public String get_imageURL() {
		return imageUrl;
	}

	/**
	 * The stored link text is converted through LinkDispatcher on each call, not once when the
	 * JSON is parsed.
	 */
	public LinkDispatcher.Action get_link() {
		return LinkDispatcher.getAction(link);
	}

	public long get_start() {
		return startTime;
	}

	public void setAd_action(String adAction) {
		this.adAction = adAction;
	}

	public void set_end(double _end) {
		// The Date wrapper does not change the value: 12.5 seconds is stored as 12500.
		this.endTime = new Date((long)( _end* 1000)).getTime();
	}

	public void set_id(int _id) {
		this.id = _id;
	}

	public void set_imageURL(String _imageURL) {
		this.imageUrl = _imageURL;
	}

	public void set_link(String _link) {
		this.link = _link;
	}

	public void set_start(double _start) {
		this.startTime = new Date((long)( _start* 1000)).getTime();
	}
}
