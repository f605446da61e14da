/*
 * Maps push message action labels to an id and to the screen class a tap should open.
 * getActionByName turns the part of an action string before the first colon into a constant and
 * falls back to ACTION_HOME. The receivers then read getClazz to pick a target. Several labels
 * share one target class, and some targets are fragments, so callers must screen those out before
 * launching.
 */
package com.mirelor.common.push;

import com.mirelor.askdoctor.main.AskDoctorMainActivity;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;
import com.mirelor.data.main.DataOperationActivity;
import com.mirelor.data.test.TestActivity;
import com.mirelor.doctor.account.main.DoctorAccountQRCapture;
import com.mirelor.doctor.information.main.DocInfoMainFragment;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.doctor.message.main.DoctorMessageMainFragment;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.rankinglist.main.RankingMainActivity;
import com.mirelor.rankinglist.main.RankingUser;
import com.mirelor.treasure.main.CommonSenseMain;
import com.mirelor.user.main.UserHealthInfo;
import com.mirelor.user.main.UserMessageFrendsActivity;

public enum ActionEnum {
	/** 系统消息：电商URL跳转 */
	ACTION_SHOP(1,"SHOP",GeneralWebViewActivity.class),
	/** 系统消息：主页 */
	ACTION_HOME(2,"HOME", MainActivity.class),
	/** 系统消息：控糖大脑 */
	ACTION_KL(3,"KL", MainActivity.class),
	/** 好友消息：加好友，邀请加好友 */
	ACTION_MASTER(4,"MASTER", RankingMainActivity.class),
	/** 系统消息：数据迁移 */
	ACTION_MIGR(5,"MIGR", MainActivity.class),
	/** 系统消息：同步血糖，同样好友血糖 */
	ACTION_SYNC(6,"SYNC", MainActivity.class),
	ACTION_GUESS(7,"GUESS", TestActivity.class),
	/** 系统消息：测量血糖提醒 */
	ACTION_TEST_BLOOD(8,"TEST_BLOOD", TestActivity.class),
	/** 系统消息：添加血糖数据 */
	ACTION_ADD_DATA(9,"ADD_DATA", DataOperationActivity.class),
	ACTION_ASKDOCTOR(10,"ASKDOCTOR", AskDoctorMainActivity.class),
	/** 系统消息,宝典消息,跳转文章地址 */
	ACTION_KLN(11,"KLN", CommonSenseMain.class),	
	/** 用户消息：跳转到用户信息 */
	ACTION_USER_INFO(12,"USER_INFO", UserHealthInfo.class),
	/** 系统消息：用户查看邀请信息*/
	ACTION_INFO(13,"INFO", RankingUser.class),
	/** 扫码后跳转网页*/
	ACTION_APRICOT(14,"APRICOT", GeneralWebViewActivity.class),
	/** 免费试用APP 跳转信息界面*/
	ACTION_FREEPAPER(15,"FREEPAPER", GeneralWebViewActivity.class),
	/** 地址跳转*/
	ACTION_URL(16,"URL", GeneralWebViewActivity.class),
	//治疗小技巧
	ACTION_TL(17,"TL", DocInfoMainFragment.class),
	ACTION_INFOKNOW(18,"TLD", DocInfoMainFragment.class),
	ACTION_TLD(19,"INFOKNOW", GeneralWebViewActivity.class),
	//医生信息页面
	ACTION_MEETING(20,"MEETING", DoctorMessageMainFragment.class),
	/** 系统消息：刷新访问列表 */
	ACTION_REFRESH_LIST(21,"REFRESH_LIST", UserMessageFrendsActivity.class),
	/** 系统消息：刷新访问列表 */
	ACTION_REFRESH_LIST_DOCTOR(22,"REFRESH_LIST", DoctorMainActivity.class),
	/** 扫描*/
	ACTION_SCAN(23,"SCAN", DoctorAccountQRCapture.class);

	/**
	 * Target screen for this action; callers check that it is an Activity subclass before
	 * launching, since fragment classes also appear here.
	 */
	private Class clazz;
	private int id;
	/**
	 * Text that incoming action strings are matched against by getActionByName, read through
	 * getName.
	 */
	private String label;
	
	private ActionEnum(int id,String label,Class clazz) {
		
		this.id = id;
		this.label = label;
		this.clazz = clazz;
	}
	
	/**
	 * Tests the constants in a fixed order and returns the first whose label equals name,
	 * otherwise ACTION_HOME, so a null or unknown name also yields ACTION_HOME. Matching is
	 * case-sensitive except for URL: "url" gives ACTION_URL, while "shop" gives ACTION_HOME. A new
	 * constant needs its own branch here, because lookup does not iterate values().
	 */
	public static ActionEnum getActionByName(String name){
		ActionEnum action = ACTION_HOME;
		
		if(ACTION_SHOP.getName().equals(name)){
			action = ACTION_SHOP;
		}else if(ACTION_HOME.getName().equals(name)){
			action = ACTION_HOME;
		}else if(ACTION_KL.getName().equals(name)){
			action = ACTION_KL;
		}else if(ACTION_MASTER.getName().equals(name)){
			action = ACTION_MASTER;
		}else if(ACTION_MIGR.getName().equals(name)){
			action = ACTION_MIGR;
		}else if(ACTION_SYNC.getName().equals(name)){
			action = ACTION_SYNC;
		}else if(ACTION_GUESS.getName().equals(name)){
			action = ACTION_GUESS;
		}else if(ACTION_TEST_BLOOD.getName().equals(name)){
			action = ACTION_TEST_BLOOD;
		}else if(ACTION_ADD_DATA.getName().equals(name)){
			action = ACTION_ADD_DATA;
		}else if(ACTION_ASKDOCTOR.getName().equals(name)){
			action = ACTION_ASKDOCTOR;
		}else if(ACTION_KLN.getName().equals(name)){
			action = ACTION_KLN;
		}else if(ACTION_USER_INFO.getName().equals(name)){
			action = ACTION_USER_INFO;
		}else if(ACTION_INFO.getName().equals(name)){
			action = ACTION_INFO;
		}else if(ACTION_APRICOT.getName().equals(name)){
			action = ACTION_APRICOT;
		}else if(ACTION_FREEPAPER.getName().equals(name)){
			action = ACTION_FREEPAPER;
		}else if(ACTION_URL.getName().equalsIgnoreCase(name)){
			action = ACTION_URL;
		}else if(ACTION_TL.getName().equals(name)){
			action = ACTION_TL;
		}else if(ACTION_INFOKNOW.getName().equals(name)){
			action = ACTION_INFOKNOW;
		}else if(ACTION_TLD.getName().equals(name)){
			action = ACTION_TLD;
		} else if(ACTION_MEETING.getName().equals(name)) { // 医生信息页面
			action = ACTION_MEETING;
		} else if (ACTION_REFRESH_LIST.getName().equals(name)){
			if("patient".equals("doctor")){
				action = ACTION_REFRESH_LIST_DOCTOR;
			}else{
				action = ACTION_REFRESH_LIST;
			}
		} else if (ACTION_SCAN.getName().equals(name)) {
			action = ACTION_SCAN;
		}
		
		return action;
	}

	public Class getClazz() {
		return clazz;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the label, not the constant's Java name.
	 */
	public String getName() {
		return label;
	}

	/**
	 * Setters change the single shared constant for the whole process, and a changed label is what
	 * getActionByName compares against afterwards.
	 */
	public void setClazz(Class clazz) {
		this.clazz = clazz;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String label) {
		this.label = label;
	}

}
