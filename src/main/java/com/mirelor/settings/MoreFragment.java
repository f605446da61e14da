/*
 * Builds one tab page of MainActivity: a pull-to-zoom scroll view with a user card, a list of
 * setting rows, three switches and a logout button. onCreateView wires the views and preferences,
 * and initItems must run before initViews, which reads the preferences it sets up. onResume and
 * onActionReceive then redraw the card, glucose unit, insulin-device badge and report count from
 * the active user. Clicks go through one onClick switch that mostly logs an analytics event and
 * opens a screen through ActivityRouter, asking temporary users to log in first. Scroll callbacks
 * store the offset and cover alpha in fields that refreshView reuses, and report images listed in
 * the user's health JSON are stored in the user database and downloaded on AsyncTasks.
 */
package com.mirelor.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.app.AppContext;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.config.CachePreferences;
import com.mirelor.common.config.UmengEvents;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.ui.views.CommonBarView;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.PullToZoomScrollView;
import com.mirelor.common.ui.views.PullToZoomScrollView.ScrollViewListener;
import com.mirelor.common.ui.views.PullToZoomScrollView.TopViewListener;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.common.ui.views.SlideSwitch.SwitchListener;
import com.mirelor.common.ui.views.ToastView;
import com.mirelor.common.ui.views.UserCard2;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.general.RecordFragment;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.dao.InsulinkVersionManager;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.reminder.alarm.AlarmScheduler;
import com.mirelor.reminder.main.DrugPlanActivity;
import com.mirelor.reminder.main.ReDetails;
import com.mirelor.settings.db.bean.SettingsApi;
import com.mirelor.third.shealth.SHealthManager;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.PicBeanInfo;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.main.ApiUrls;
import com.mirelor.user.main.UserUrls;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：设置主界面
 */
public class MoreFragment extends DNUFragmentBase implements OnClickListener,ScrollViewListener, TopViewListener,SwitchListener{

	private static final String TAG = MoreFragment.class.getName();
	/**
	 * Read from MainActivity only on the first refreshView, guarded by firstShow.
	 */
	private int titleBarHeight;
	private CommonBarView commonBarView;
	private IconTextView settingIcon1,settingIcon2,settingIcon3;
	private LinearLayout shealthLayout;
	private PullToZoomScrollView scrollView;
	private ImageView loginImage,loginPullDownImage;
	private ImageView coverView;
	private LoadingDialog loadingDialog;
	private TextView healthInfoText,testSheetText;
	/**
	 * Holds the eleven rows registered in initItems, in the order their ids are added there; each
	 * gets this fragment as its click listener.
	 */
	private View[] itemViews;
	private TextView phoneText;
	public static final int MAIN_FRAGMENT_INDEX = 2;
	/**
	 * Shows the name of the current glucose unit as its right-hand text; written by
	 * updateGlucoseUnit and by saveGlucoseUnit when offline.
	 */
	ImageWithText glucoseUnitItem;
	private AppContext app;
	CachePreferences fileStore;
	private RelativeLayout loginUserCardLayout,notLoginUserCardLayout,settingBgLayout;
	private TextView registerText,loginText;
	private SlideSwitch shealthSwitch;
	private Context context;
	private UserCard2 userCard;
	private UserDbHelper userDb;
	private User currentUser;
	private CircleHeadImageView headImageView;
	private LinearLayout sheetLayout,healthLayout;
	private ImageWithText iconItem;
	private ImageView guardBoundView;
	private ImageWithText accountBoundItem;
	private ImageWithText accountManagerItem;
	private ImageWithText aboutItem;
	private ImageWithText clearCacheItem;
	private ImageWithText useHelpItem;
	private ImageWithText shealthLinkItem;
	private ImageWithText accountChangeItem;
	private ImageWithText questionItem;
	private ImageWithText medicationPlanItem;
	private ImageWithText detectionReminderItem;
	private ImageWithText sugarTargetItem;
	private ImageWithText autoLinkItem;
	private ImageWithText insulinkItem;
	private SlideSwitch reminderSwitch;
	/**
	 * Holds the "never" flag read by initViews and written by onChanged; created in initItems when
	 * still null.
	 */
	private CachePreferences tempPreferences;
	private ImageView healthLineView;
	private String healthInfo;
	/**
	 * Reassigned twice in refreshView: first the list parsed from the health JSON, then the rows
	 * read back from the database after the stale ones are deleted.
	 */
	private ArrayList<PicBeanInfo> picInfos;
	AppContext appContext;
	private final String goldSuffix = "_gold";
	/** Button对象变量 */
	private Button exitAccountButton;
	AppPreferences preferences;
	private AppPreferences guidePreferences;
	/** 滚动对象变量 */
	private int scrollY;
	/**
	 * Cover alpha kept from the last onScrollChanged above the threshold, so refreshView can
	 * restore the same shade after the page returns.
	 */
	private float alpha = 0;
	private float marginTop = 8, marginBottom = 8;
	/** 头像透明度计算范围 */
	private static final float ALPHA_RANGE = 1000;
	/**
	 * Gates the one-time read of the title bar height in refreshView.
	 */
	private Boolean firstShow = true;
	/**
	 * Refilled from InsulinkDao for the active user's sn by updateInsulinkFlag and by the
	 * insulin-device row click.
	 */
	ArrayList<ModelInsulink> insulinkModels = new ArrayList<ModelInsulink>();

	/**
	 * This returns one shared instance until it is destroyed. The first caller creates it under
	 * the class lock.
	 */
	public static MoreFragment newInstance(){
		if(moreFragment == null){
			synchronized (MoreFragment.class) {
				if(moreFragment == null){
					moreFragment = new MoreFragment();
				}
			}
		}
		return moreFragment;
	}
	private static MoreFragment moreFragment;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The next newInstance makes a new fragment rather than this one of a closed activity.
		if (moreFragment == this) {
			moreFragment = null;
		}
	}

	/**
	 * Must run before initViews, because initViews reads preferences and tempPreferences, which
	 * are both set here.
	 */
	private void initItems(View root){
		app = (AppContext) getActivity().getApplicationContext();
		preferences = AppPreferences.getInstance(getActivity());
		ArrayList<Integer> menuItemIds = new ArrayList<Integer>();
		
		menuItemIds.add(R.id.settings_send_to_friend);
		menuItemIds.add(R.id.settings_glucose_unit);
		menuItemIds.add(R.id.setting_sugar_target);
		menuItemIds.add(R.id.settings_detection_reminder);
		menuItemIds.add(R.id.medication_plan);
		menuItemIds.add(R.id.settings_question);
		menuItemIds.add(R.id.settings_use_help);
		menuItemIds.add(R.id.settings_clear_cache);
		menuItemIds.add(R.id.settings_opinion);
		menuItemIds.add(R.id.connect_to_insulink);
		menuItemIds.add(R.id.settings_about);
		// Copies the id list into an array so the loop can index ids and views in step; a missing
		// id in the layout would make findViewById return null and setOnClickListener fail.
		Integer[] items = new Integer[menuItemIds.size()];
		menuItemIds.toArray(items);
		itemViews = new View[items.length];
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i] = root.findViewById(items[i]);
			itemViews[i].setOnClickListener(this);
		}
		// 设置图标背景色
		iconItem = (ImageWithText) root.findViewById(R.id.settings_opinion);
		iconItem.setLeftIconBg("#a0d486");
		 iconItem = (ImageWithText) root.findViewById(R.id.settings_send_to_friend);
		 iconItem.setLeftIconBg("#48cfad");
		iconItem = (ImageWithText) root.findViewById(R.id.settings_question);
		// Kept when already set, so a view rebuilt on the shared instance reuses the same store.
		if(tempPreferences == null) {
		   this.tempPreferences =CachePreferences.newInstance(getActivity());
		 }
	}
	
	Handler uiHandler = new UiHandler(this); 
	
	/**
	 * Stays -1 until updateGlucoseUnit or an offline saveGlucoseUnit sets it to 0 or 1.
	 */
	int glucoseUnitIndex = -1;
	int cachedIndex = -1;
	
	/**
	 * When online, only the upload request is sent here, with index handed to UploadUnitCallback;
	 * when offline, the index, stored preference and row text change at once.
	 */
	void saveGlucoseUnit(Integer index) {
		if(AppUtils.isNetworkConnected(appContext)) {
			HashMap<String,String> param = new HashMap<String, String>();
			param.put("unit", String.valueOf(index));
			NetClient client = NetClient.getClient(app);
			// The network check uses appContext while the client is built from app; both are the
			// application context cast in onCreateView and initItems.
			client.requestJsonDataNew(SettingsApi.uploadConfig, param, true ,new UploadUnitCallback(this,index));
		}else {
			glucoseUnitIndex = index;
			preferences.setGlucoseUnit(index);
			// Looks the unit up again by id so the row text matches the stored index, e.g. index 0
			// shows the name of the unit with id 0.
			GlucoseUnit unit = GlucoseUnit.getGlucoseUnitById(index);
			glucoseUnitItem.setRightText(unit.getName());
		}
	}

	/**
	 * Deletes the direct children of the cache directory and then the directory itself;
	 * File.delete fails on a non-empty folder, so nested folders and their parent stay.
	 */
	private void clearCache() {
		File cacheDir = this.getActivity().getCacheDir();
		if(cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()){
			// listFiles returns null on an I/O error, so the loop runs only on a real array.
			if(cacheDir.listFiles() != null){
				File[] files = cacheDir.listFiles();
				for(File file : files){
					file.delete();
				}
			}
			cacheDir.delete();
		}
		// Started with the directory reference even when it was null or missing.
		new CacheClearTask(this,cacheDir).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assumes the host is MainActivity; the cast throws in any other activity.
		commonBarView = ((MainActivity) getActivity()).getCommonBarView();
		// Inflated without a parent, so the root's own layout parameters from the XML are not
		// applied until the fragment manager attaches it.
		View root = inflater.inflate(R.layout.fragment_more, null);
		context = getActivity();
		appContext = (AppContext)context.getApplicationContext();
		guidePreferences = AppPreferences.getInstance(appContext);
		currentUser = appContext.getActiveUser();
		userDb = UserDbHelper.getInstance(context);
		initItems(root);
		initViews(root);
		fileStore = CachePreferences.newInstance(this.context);
		loadingDialog = LoadingDialog.getInstance();
		// 记录用户进入个人中心
		MobclickAgent.onEvent(getActivity(), "c8");
		return root;
	}

	/**
	 * Reads preferences and tempPreferences, so initItems has to have run first.
	 */
	private void initViews(View root) {
		loginUserCardLayout = (RelativeLayout) root.findViewById(R.id.login_user_show_card_layout);
		notLoginUserCardLayout = (RelativeLayout) root.findViewById(R.id.not_login_user_show_card_layout);
		/** 自动连接开关 */
		reminderSwitch = (SlideSwitch)root.findViewById(R.id.settings_auto_link);
		// When the "never" flag is true, the reminder switch is shown off. The analytics event
		// differs by state.
		boolean neverRemind = tempPreferences.getBooleanValue("never");
		if(!neverRemind) {
			// 开启
			MobclickAgent.onEvent(getActivity(), "c150");
		}else {
			MobclickAgent.onEvent(getActivity(), "c149");
		}
		reminderSwitch.setStatus(!neverRemind);
		reminderSwitch.setOnChangedListener(this);
		
		healthLineView = (ImageView) root.findViewById(R.id.rl_health_line);
		shealthLayout = (LinearLayout) root.findViewById(R.id.rl_shealth);
		shealthSwitch = (SlideSwitch)root.findViewById(R.id.settings_shealth_link);
		shealthSwitch.setOnChangedListener(this);
		// Starts from the stored "isshealthconnect" value; onChanged writes it back when the user
		// toggles.
		shealthSwitch.setStatus(preferences.getBooleanValue("isshealthconnect"));
		
		// The S Health row and its divider are shown only when the device brand matches "samsung",
		// ignoring case.
		if(Build.BRAND.equalsIgnoreCase("samsung")) {
			shealthLayout.setVisibility(View.VISIBLE);
			healthLineView.setVisibility(View.VISIBLE);
		}else {
			shealthLayout.setVisibility(View.GONE);
			healthLineView.setVisibility(View.GONE);
		}
		
		
		settingBgLayout = (RelativeLayout) root.findViewById(R.id.rl_setting_bg);
		SlideSwitch autoLinkSwitch = (SlideSwitch)root.findViewById(R.id.settings_auto_link_);
		autoLinkSwitch.setOnChangedListener(this);
		// Shows the inverse of the stored auto-link value; onChanged stores the inverse of the new
		// state, so the two stay in step.
		autoLinkSwitch.setStatus(!preferences.getAutoLink());
		sheetLayout = (LinearLayout) root.findViewById(R.id.sheet);
		healthLayout = (LinearLayout) root.findViewById(R.id.helth);
		registerText = (TextView) root.findViewById(R.id.tv_regist);
		loginText = (TextView) root.findViewById(R.id.tv_userlogin);
		healthInfoText = (TextView) loginUserCardLayout.findViewById(R.id.helth_info);
		testSheetText = (TextView) loginUserCardLayout.findViewById(R.id.my_test_sheet);
		settingIcon1 = (IconTextView) root.findViewById(R.id.iv_setting1);
		settingIcon2= (IconTextView) root.findViewById(R.id.iv_setting2);
		settingIcon3 = (IconTextView) root.findViewById(R.id.iv_setting3);
		userCard=(UserCard2) root.findViewById(R.id.login_user_self_card);
		scrollView = (PullToZoomScrollView) root.findViewById(R.id.scrollview);
		scrollView.setScrollViewListener(this);
		scrollView.SetTopViewListener(this);
		// Scrolls 20 pixels down at start.
		scrollView.smoothScrollTo(0, 20);
	
		coverView = (ImageView)root.findViewById(R.id.cover);
		
		sheetLayout.setOnClickListener(this);
		healthLayout.setOnClickListener(this);
		registerText.setOnClickListener(this);
		loginText.setOnClickListener(this);
		healthInfoText.setOnClickListener(this);
		testSheetText.setOnClickListener(this);
		// The head image inside the card gets its own listener; its id routes to the same screen
		// as a click on the card itself.
		headImageView = userCard.getImageView();
		headImageView.setOnClickListener(this);
		userCard.setOnClickListener(this);
		loginImage = (ImageView)root.findViewById(R.id.iv_img_login);
		loginPullDownImage = (ImageView)root.findViewById(R.id.iv_img_login_pull_down);
		accountBoundItem = (ImageWithText) root.findViewById(R.id.user_account_bound_mirelor);
		accountBoundItem.setOnClickListener(this);

		accountBoundItem.setOnClickListener(this);

		guardBoundView = (ImageView) root.findViewById(R.id.guard_bound_mirelor);

		accountManagerItem = (ImageWithText)root.findViewById(R.id.account_manager);
		accountManagerItem.setLeftIconBg("#a0d486");
		accountChangeItem = (ImageWithText)root.findViewById(R.id.account_change_release);
		shealthLinkItem = (ImageWithText)root.findViewById(R.id.ivt_settings_shealth_link);
		accountChangeItem.setLeftIconBg("#ffce54");
		shealthLinkItem.setLeftIconBg("#a0d486");
		autoLinkItem = (ImageWithText)root.findViewById(R.id.iw_auto_link);
		autoLinkItem.setLeftIconBg("#5d9cec");
		medicationPlanItem = (ImageWithText)root.findViewById(R.id.medication_plan);
		medicationPlanItem.setLeftIconBg("#5d9cec");
		detectionReminderItem = (ImageWithText)root.findViewById(R.id.settings_detection_reminder);
		detectionReminderItem.setLeftIconBg("#4fc1e9");
		sugarTargetItem = (ImageWithText)root.findViewById(R.id.setting_sugar_target);
		sugarTargetItem.setLeftIconBg("#fc6e51");
		questionItem = (ImageWithText)root.findViewById(R.id.settings_question);
		questionItem.setLeftIconBg("#ac92ec");
		useHelpItem = (ImageWithText)root.findViewById(R.id.settings_use_help);
		useHelpItem.setLeftIconBg("#ccd1d9");
		clearCacheItem = (ImageWithText)root.findViewById(R.id.settings_clear_cache);
		clearCacheItem.setLeftIconBg("#ffce54");
		aboutItem = (ImageWithText)root.findViewById(R.id.settings_about);
		aboutItem.setLeftIconBg("#4fc1c9");
		glucoseUnitItem = (ImageWithText)root.findViewById(R.id.settings_glucose_unit);
		glucoseUnitItem.setLeftIconBg("#e9573e");

		accountManagerItem.setOnClickListener(this);
		
		exitAccountButton = (Button)root.findViewById(R.id.user_me_exit_account);
		
		// Temporary users cannot log out, so the button is hidden; the same test is repeated in
		// onResume and onActionReceive to keep it current.
		if (appContext.getActiveUser().isTemp()) {
			exitAccountButton.setVisibility(View.GONE);
		} else {
			exitAccountButton.setVisibility(View.VISIBLE);
		}
		phoneText =  (TextView)root.findViewById(R.id.setting_phone);
		// Replaces all paint flags with the underline flag; the next line turns anti-aliasing back
		// on.
		phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
		phoneText.getPaint().setAntiAlias(true);
		phoneText.setOnClickListener(this);
		//退出按钮
		exitAccountButton.setOnClickListener(this);

		 insulinkItem = (ImageWithText)root.findViewById(R.id.connect_to_insulink);
		 insulinkItem.setLeftIconBg("#37bc9b");
		 // Sets the badge once at creation; onResume and onActionReceive recompute it later.
		 updateInsulinkFlag();
	}

	/**
	 * Switches the stored account to the temporary user, cancels the alarm with id 0 and redraws
	 * the card for the temporary state; the logout button is hidden again on the next onResume or
	 * action 2 or 49.
	 */
	private void logoutToTempUser() {
		// 保存临时用户
		UserDbHelper.getInstance(getActivity()).switchToTempUser();
		// 取消闹钟
		AlarmScheduler alarm = new AlarmScheduler(app);
		alarm.cancelAlarm(0);
		// 退出成功通过Umeng服务统计
		MobclickAgent.onEvent(getActivity(), "c167");

		updateUserCard();
	}

	/**
	 * Compares by reference with the unit for id 0, so any other unit, or a different instance
	 * with the same id, maps to index 1.
	 */
	private void updateGlucoseUnit(){
		GlucoseUnit unit = preferences.getGlucoseUnit();
		if(unit == GlucoseUnit.getGlucoseUnitById(0)) {
			glucoseUnitIndex = 0;
		}else {
			glucoseUnitIndex = 1;
		}
		glucoseUnitItem.setRightText(unit.getName());
	}

	/**
	 * Returns the local path of the file named after the last segment of path, downloading it
	 * first when it is not yet under cachePath; null on an empty path, a non-200 response or any
	 * exception.
	 */
	public String getImageURI(String path, String cachePath) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		String fileName = path.substring(path.lastIndexOf("/"));
		
		File dirPath = new File(cachePath);
		if (dirPath.exists() == false) {
			dirPath.mkdirs();
		}
		File targetFile = new File(dirPath, fileName);
		// A file already present is reused without any network access.
		if (targetFile.exists()) {
			return cachePath + File.separator + fileName;
		}
		
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			// A 5000 ms connect timeout; no read timeout is set, so a stalled transfer can block
			// the calling thread.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// try-with-resources closes both streams before the finally block disconnects.
				try (InputStream in = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(targetFile)) {
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					conn.disconnect();
				}
				return cachePath + File.separator + fileName;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
			// The file did not exist before this call; a download cut off midway leaves none
			// behind to be taken for a cached one.
			targetFile.delete();
		}
		
		return null;
	}

	/**
	 * 生成健康信息完整度文本
	 * @return 健康信息完整度文本
	 */
	private String getHealthInfoPercentText(){
		// Formatting with Locale.US keeps the digits ASCII whatever the device language.
		String format = getResources().getString(R.string.data_user_info_input_per);
		return String.format(Locale.US, format, AppUtils.getHealthInfoPercent(appContext));
	}
	
	private boolean isNetworkConnected() {
		return AppUtils.isNetworkConnected(getActivity());
	}



	/**
	 * Fills only the name and signature; the head photo is loaded by updateUserCard.
	 */
	private void updateUserInfo(){
		User user = appContext.getActiveUser();
		if(user != null){
			userCard.setName(user.getName());
			userCard.setSign(user.getSignature());
		}
	}

	/**
	 * With no active user nothing changes; otherwise the card for the other state is made
	 * INVISIBLE, so it keeps its space while the visible one is drawn over it.
	 */
	private void updateUserCard(){
		User user = appContext.getActiveUser();
		if(user != null){
			if(user.isTemp()){
				loginUserCardLayout.setVisibility(View.INVISIBLE);
				notLoginUserCardLayout.setVisibility(View.VISIBLE);
				healthInfoText.setText("");
			}else{
				loginUserCardLayout.setVisibility(View.VISIBLE);
				notLoginUserCardLayout.setVisibility(View.INVISIBLE);
				updateUserInfo();
				healthInfoText.setText(getHealthInfoPercentText());
			}
			// Loads the head photo for both temporary and logged-in users, using the URL built
			// from the user's sn.
			NetClient.getClient(context).loadImage(headImageView,
					ApiUrls.getUserHeadPhotoUrl(user.getSn()));
		}
	}

	/**
	 * Action 2 refreshes gold, card and logout button for a logged-in user. Action 49 is handled
	 * only while this tab is current.
	 */
	@Override
	public void onActionReceive(int action, Bundle bundle) {
		super.onActionReceive(action, bundle);
		// requestGold and updateUserCard run only for logged-in users; the insulin badge is
		// recomputed either way.
		if(action == 2){
			if (!appContext.getActiveUser().isTemp()) {
				requestGold();
				updateUserCard();
				exitAccountButton.setVisibility(View.VISIBLE);
			} else {
				exitAccountButton.setVisibility(View.GONE);
			}
			updateInsulinkFlag();
		} else if(action == 49
				&& ((MainActivity) getActivity()).getmTabHost().getCurrentTab() == MAIN_FRAGMENT_INDEX){
			refreshView();
			if (appContext.getActiveUser().isTemp()) {
				exitAccountButton.setVisibility(View.GONE);
			} else {
				exitAccountButton.setVisibility(View.VISIBLE);
			}
			updateInsulinkFlag();
		}
	}

	/**
	 * Builds a bottom sheet with the two unit choices and a cancel button; each button gets a
	 * listener bound to this fragment and the dialog.
	 */
	private void showUnitDialog(){
		Dialog dialog = new Dialog(getActivity(), R.style.buttomDialog);
		// Sets the window's y offset to the full display height.
		dialog.getWindow().getAttributes().y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		dialog.setContentView(R.layout.setting_dialog_unit);
		Button buttonMole = (Button) dialog
				.findViewById(R.id.two_button_dialog_top_button);
		buttonMole.setText(getResources().getString(R.string.unit_glucose_mole));
		Button buttonMg = (Button) dialog
				.findViewById(R.id.two_button_dialog_center_button);
		buttonMg.setVisibility(View.VISIBLE);
		buttonMg.setText(getResources().getString(R.string.unit_glucose_mg));
		
		Button button_cancel = (Button) dialog
				.findViewById(R.id.two_button_dialog_blood_button);
		button_cancel.setText(getResources().getString(R.string.cancel));

		buttonMole.setOnClickListener(new MoleUnitClickListener(this,dialog));
		buttonMg.setOnClickListener(new MgUnitClickListener(this,dialog));
		button_cancel.setOnClickListener(new DialogCancelListener(this, dialog));
		// Shown only when not already showing and the activity is not finishing, which avoids
		// showing a window on a closing activity.
		if (!dialog.isShowing() && !getActivity().isFinishing())
			dialog.show();
		
        // Width is set after show so it applies to the created window: full screen width, height
        // wrapping the content.
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	
	
	@Override
	public void onClick(View view) {
		// Every branch needs the active user, so with none a click does nothing.
		User user = appContext.getActiveUser();
		if (user != null) {
			switch (view.getId()) {
			case R.id.sheet:
			case R.id.my_test_sheet:// 我的报告单
				if (user.isTemp()) {
					// 临时用户
					AppUtils.showLoginDialog(getActivity(), getResources()
							.getString(R.string.user_xing_free_context));
				} else {
					MobclickAgent.onEvent(getActivity(), "c169");
					ActivityRouter.getInstance(getActivity()).showActivity(2231);
				}
				break;
			case R.id.iv_setting2:
			case R.id.iv_setting3:
			case R.id.iv_setting1:// 设置
				MobclickAgent.onEvent(getActivity(), "c146");
				ActivityRouter.getInstance(getActivity()).showActivity("settings", 1000);
				break;
			case R.id.user_card_imageview_head_photo:// 头像
				MobclickAgent.onEvent(getActivity(), "c138");
				ActivityRouter.getInstance(getActivity()).showActivity(2228);
				break;
			case R.id.login_user_self_card:
				MobclickAgent.onEvent(getActivity(), "c138");
				ActivityRouter.getInstance(getActivity()).showActivity(2228);
				break;
			case R.id.user_account_bound_mirelor:
				/** 绑定账号 */
				if (!isNetworkConnected()) {
					ToastView.showToast(getActivity(), R.string.network_not_connected_tips,
							ToastView.DNUSHORT);
					break;
				}
				if (user.isTemp()) {
					AppUtils.showLoginDialog(getActivity(), getResources()
							.getString(R.string.user_xing_info_context));
				} else {
					// Clears the flag stored under the user's sn plus "_APRICOT" before opening
					// the web page whose URL goes in the "url" extra.
					guidePreferences.saveBooleanValue(
							user.getSn() + "_APRICOT",
							false);
					MobclickAgent.onEvent(getActivity(), "c176");
					Bundle bd = new Bundle();
					bd.putString("url", ApiUrls.MIRELOR_APRICOT_URL);
					ActivityRouter.getInstance(getActivity()).showActivity(12004, bd);
				}
				break;
			case R.id.connect_to_insulink:
				if (user.isTemp()) {
					AppUtils.showLoginDialog(getActivity(), getResources()
							.getString(R.string.please_login_your_account));
				} else {
					// Users with at least one stored device for their sn go to one screen; others
					// go to the add flow, marked by "from" = "add_device".
					insulinkModels = InsulinkDao.getInstance(getActivity()).queryModelInsulinkBySN(appContext.getActiveUser().getSn());
					if(insulinkModels!=null&&insulinkModels.size()>0){
						// 跳转到胰岛连接界面
						ActivityRouter.getInstance(getActivity()).showActivity(25010);
					}else{
						Bundle bd = new Bundle();
						bd.putString("from", "add_device");
						ActivityRouter.getInstance(getActivity()).showActivity(25009, bd);
					}
				}
				break;
			case R.id.account_manager:
				/** 账户管理 */
				MobclickAgent.onEvent(getActivity(), "c147");
				ActivityRouter.getInstance(getActivity()).showActivity("user",
						2212);
				break;
			case R.id.settings_send_to_friend:// 推荐给朋友
				// Always true here, since the outer test has already rejected a null user.
				if (user != null) {
					if (user.isTemp()) {
						// 提示登陆
						ToastUtils.ToastMessage(getActivity(), R.string.settings_toast_notify_error);
						ActivityRouter.getInstance(getActivity()).showActivity(2201);
					} else {
						MobclickAgent.onEvent(getActivity(), "c151");
						ActivityRouter.getInstance(getActivity()).showActivity(1001);
					}
				}
				break;
			case R.id.settings_glucose_unit:
            	// 血糖单位监听事件
            	MobclickAgent.onEvent(getActivity(), "c152");
            	showUnitDialog();
				break;
			case R.id.medication_plan:// 服药计划
				MobclickAgent.onEvent(getActivity(), "c153");
				startActivity(new Intent(getActivity(), DrugPlanActivity.class));
				break;
			case R.id.settings_detection_reminder:// 检测提醒
				MobclickAgent.onEvent(getActivity(), "c156");
				startActivity(new Intent(getActivity(), ReDetails.class));
				break;
			case R.id.setting_sugar_target: // 血糖目标
				if (user != null) {
					MobclickAgent.onEvent(getActivity(), "c160");
					Bundle bundle = new Bundle();
					// Passes the stored settings for the user's sn under "data_settings"; the
					// request code 5004 is also passed as the route id.
					bundle.putParcelable("data_settings", DataDbHelper.getInstance(getActivity())
							.querySettings(user.getSn()));
					ActivityRouter.getInstance(getActivity()).showActivityForResult(this, 5004, 5004, bundle);
				}
				break;
			case R.id.settings_question: // 常见问题
				MobclickAgent.onEvent(getActivity(), "c161");
				ActivityRouter.getInstance(getActivity()).showActivity(1008);
				break;
			case R.id.settings_use_help: // 使用帮助
				MobclickAgent.onEvent(getActivity(), "c162");
				ActivityRouter.getInstance(getActivity()).showActivity(1003);
				break;
			case R.id.settings_clear_cache: // 清除缓存
				MobclickAgent.onEvent(getActivity(), "c163");
				clearCache();
				break;
			case R.id.settings_about: // 关于
				MobclickAgent.onEvent(getActivity(), "c165");
				ActivityRouter.getInstance(getActivity()).showActivity(1004);
				break;
			case  R.id.setting_phone:
			    // Reuses the nickname dialog layout as a call prompt: the edit area is hidden and
			    // the content shows the phone number from phoneText.
			    Dialog dialog = new Dialog(getActivity(), R.style.WheelDialog);
				dialog.setContentView(R.layout.dialog_change_nickname);
				Button button_cancel = (Button) dialog
						.findViewById(R.id.two_button_dialog_left_button_id);
				button_cancel.setText(getResources().getString(R.string.cancel));

				Button button_makesure = (Button) dialog
						.findViewById(R.id.two_button_dialog_right_button_id);

				button_makesure.setText(getResources().getString(R.string.call));
				// Back key and outside touches cannot dismiss it, leaving the two buttons as the
				// only way out.
				dialog.setCancelable(false);
				TextView contentText = (TextView) dialog
						.findViewById(R.id.two_button_dialog_cotent_id);
				String phone = phoneText.getText().toString();
				contentText.setText(phone);
				LinearLayout editLayout= (LinearLayout) dialog
						.findViewById(R.id.ll_edit_bg);
				editLayout.setVisibility(View.GONE);
				
				button_cancel.setOnClickListener(new PhoneCancelListener(this,dialog));

				button_makesure.setOnClickListener(new PhoneCallListener(this,dialog));
				
				dialog.show();
				break;
			case R.id.helth_info:
			case R.id.helth:
				// 健康信息
				if (user.isTemp()) {
					// 临时用户
					AppUtils.showLoginDialog(getActivity(), getResources()
							.getString(R.string.user_xing_free_context));
				} else {
					MobclickAgent.onEvent(getActivity(), "c168");
					ActivityRouter.getInstance(getActivity()).showActivity(2206);
				}
				break;
			case R.id.tv_regist:
				// 注册
				MobclickAgent.onEvent(getActivity(), "c136");
				MobclickAgent.onEvent(getActivity(), UmengEvents.REGISTER);
				Bundle registerExtras = new Bundle();
				registerExtras.putString("typePage", "typeRegister");
				// The register screen differs by language check; both routes get "typePage" =
				// "typeRegister".
				if (AppUtils.isNotChinese(getActivity())) {
					// 海外版
					ActivityRouter.getInstance(getActivity()).showActivity(2244, registerExtras);
				} else {
					// 国内版
					ActivityRouter.getInstance(getActivity()).showActivity(2202,registerExtras);
				}
				break;
			case R.id.settings_opinion:// 意见反馈
				RecordFragment.openCustomerService((BaseBaseActivity) getActivity());
				break;
			case R.id.tv_userlogin:
				// 登录
				MobclickAgent.onEvent(getActivity(), "c137");
				ActivityRouter.getInstance(getActivity()).showActivity(2201);
				break;
			case R.id.user_me_exit_account: // 退出账号
				MobclickAgent.onEvent(getActivity(), "c166");
				logoutToTempUser();	
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onChangeAlpha(int alpha) {
		// ALPHA_RANGE is a float, so the division is not truncated: an alpha of 250 gives (1000 -
		// 250) / 1000 = 0.75.
		loginImage.setAlpha(((ALPHA_RANGE - alpha) / ALPHA_RANGE));
	}
	
	@Override
	public void onChanged(SlideSwitch v, boolean checkState,boolean change) {
		// When change is false, no preference or S Health state is touched.
		if(change){
			switch (v.getId()) {
			case R.id.settings_auto_link:
				// Mirrors the read in initViews: the switch shows the inverse of "never".
				tempPreferences.setValue("never", !checkState);
				break;
			case R.id.settings_auto_link_:
				// Stores the inverse of the switch, matching the inverted read in initViews.
				preferences.setAutoLink(!checkState);
				break;
			case R.id.settings_shealth_link:
				// Connects or disconnects first, then saves the switch state that initViews reads
				// on the next creation.
				if(checkState){
					SHealthManager.getInstance(getActivity()).connectSHealth();
				}else{
					SHealthManager.getInstance(getActivity()).disconnectSHealth();
				}
				preferences.saveBooleanValue("isshealthconnect",checkState);
				break;
				default: 
					break; 
			}
		}
	}

	@Override
	public void onResume() {
		// Every return to the page redraws the card, badge, unit text and logout button from the
		// current user.
		super.onResume();

		refreshView();
		updateInsulinkFlag();
		updateGlucoseUnit();
		if (appContext.getActiveUser().isTemp()) {
			exitAccountButton.setVisibility(View.GONE);
		} else {
			exitAccountButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新该页面
	 */
	private void refreshView() {
		
		// The shake animation runs only until the guide has been clicked, and only when the
		// language check reports Chinese.
		boolean haveClickMoreGuide = guidePreferences.getHaveClickMoreGuide();
		if (!haveClickMoreGuide && !AppUtils.isNotChinese(getActivity())) {

			guardBoundView.setVisibility(View.GONE);

			Animation shakeAnim = AnimationUtils.loadAnimation(appContext, R.anim.shake);
			// Restarts up to 1000 times, keeping the shake going while the page stays open.
			shakeAnim.setRepeatCount(1000);
			shakeAnim.setRepeatMode(Animation.RESTART);
			guardBoundView.startAnimation(shakeAnim);
		} else {
			guardBoundView.clearAnimation();
			guardBoundView.setVisibility(View.GONE);
		}
		((MainActivity) getActivity()).getCommonBarContainer().setVisibility(View.GONE);
		// Restores the cover with the alpha saved by onScrollChanged, so a page left scrolled
		// keeps its shade.
		if(scrollY>0){
			coverView.setVisibility(View.VISIBLE);
			coverView.setAlpha(alpha);
		}
		requestMoreInfo();
		MainActivity activity = (MainActivity) getActivity();
		// Registers this fragment to receive actions and records index 2 as current, which
		// onActionReceive compares against for action 49.
		activity.putReceive(this);
		activity.setCurrentFragmentIndex(MAIN_FRAGMENT_INDEX);
		updateUserCard();
		
		 if(firstShow){
			titleBarHeight = activity.getTitleBarHeight();
			firstShow =false;
		 }
		// One LayoutParams instance, aligned to the right with margins of 20 pixels at top and
		// right, is set on both icons.
		RelativeLayout.LayoutParams iconParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		android.widget.FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) settingBgLayout.getLayoutParams();
		params.height=titleBarHeight;
		settingBgLayout.setLayoutParams(params);
		iconParams.setMargins(0, 20,20, 0);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		settingIcon1.setLayoutParams(iconParams);
		settingIcon2.setLayoutParams(iconParams);
		FrameLayout.LayoutParams param=(FrameLayout.LayoutParams) settingBgLayout.getLayoutParams();
		// The height left on the background layout is 48 dp converted to pixels.
		param.height=(int)AppUtils.dip2px(context,48);
		settingBgLayout.setLayoutParams(param);

		// Temporary users get blank report and health texts; logged-in users get gold and the
		// report count.
		if (!appContext.getActiveUser().isTemp()) {
			// 联网获取金币
			requestGold();
			// 获取我的报告数
			String sn = appContext.getActiveUser().getSn();
			UserInfo currentUserInfo = userDb.getUserInfoBySn(appContext.getActiveUser().getSn());
			
			if (currentUserInfo != null) {
				healthInfo = currentUserInfo.getHealth();
				if (healthInfo != null) {
					// Parsing also adds unseen reports to the database and starts their downloads.
					picInfos = parsePicInfos(healthInfo);
					
					// 删除服务端已不存在的本地报告
					if (picInfos != null && picInfos.size() > 0) {
						List<String> dids = new ArrayList<String>();
						
						for (PicBeanInfo picInfo : picInfos) {
							dids.add(picInfo.getDid());
						}
						
						List<PicBeanInfo> locals = userDb.queryPicInfoBySNAndFlag(sn, "physicalreport");
						if (locals != null) {
							for (int i = 0; i < locals.size(); i++) {
								if (!dids.contains(locals.get(i).getDid())) {
									userDb.deletePicInfo(locals.get(i));
								}
							}
						}
					}
				}
				
				// Re-reads after the inserts and deletes so the count matches the database, e.g.
				// three rows gives "3" followed by the unit string.
				picInfos = userDb.queryPicInfoBySNAndFlag(sn, "physicalreport");
				testSheetText.setText(picInfos.size() + getResources().getString(R.string.my_test_sheet_zhang));
			}
		} else {
			testSheetText.setText(" ");
			healthInfoText.setText(" ");
		}
	}
	
	private void updateInsulinkFlag() {
		// Called from initViews, onResume and onActionReceive, so the badge follows device binding
		// and version changes.
		insulinkModels =  InsulinkDao.getInstance(getActivity()).queryModelInsulinkBySN(appContext.getActiveUser().getSn());
		InsulinkVersion insulinkVerByUid = InsulinkVersionManager.getInstance(getActivity()).queryInsulinkVerByUid();
		boolean flag = false;
		if (insulinkVerByUid != null) {
			for (int i = 0; i < insulinkModels.size(); i++) {
				ModelInsulink modelInsulink = insulinkModels.get(i);
				// Both tests compare the versions part by part, so "1.10" is later than "1.9": the
				// device is older than the new version and not older than the minimum. The badge
				// is shown when any bound device passes both tests. It stays off when no version
				// record exists or the list is empty.
				if (AppUtils.compareVersion(insulinkVerByUid.getNewVersion(), modelInsulink.getBeVersion())
						&& !AppUtils.compareVersion(insulinkVerByUid.getMin_ver(), modelInsulink.getBeVersion())) {
					flag = true;
					break;
				}
			}
		}
		insulinkItem.setRightFlag(flag);
	}

	private void requestMoreInfo() {
		// Skipped when the fragment is detached; the response goes to MoreInfoCallback.
		if (getActivity() != null) {
			NetClient client = NetClient.getClient(getActivity().getApplicationContext());
			
			client.requestJsonDataNew(ApiUrls.GET_MORE_INFO, null, true, new MoreInfoCallback(this));
		}
	}

	/**
	 * The result is handled by GoldCallback; callers only send it for logged-in users.
	 */
	private void requestGold() {
		NetClient client = NetClient.getClient(context);
		client.requestJsonDataNew(UserUrls.getGold, null, true, new GoldCallback(this));
	}

	@Override
	public void onScrollChanged(PullToZoomScrollView view, int l, int t, int oldl,
			int oldt) {
		// Kept for refreshView, which shows the cover only when this is above zero.
		scrollY = t;
		// Cover alpha rises by 1 per 200 pixels; the cover shows only above 0.3, i.e. past 60
		// pixels, e.g. t = 100 gives 0.5.
		float alpha = (float) t / 200;

		if (alpha > 0.3) {
			settingBgLayout.setVisibility(View.VISIBLE);
			coverView.setVisibility(View.VISIBLE);
			settingIcon3.setVisibility(View.GONE);
			settingIcon2.setVisibility(View.GONE);
			coverView.setAlpha(Math.abs(alpha));
			this.alpha = Math.abs(alpha);
		} else {
			coverView.setVisibility(View.GONE);
		}
		// The login image follows the scroll only while scrolling down; scrolling up leaves its
		// last alpha.
		if (t - oldt > 0) {
			loginImage.setAlpha(Math.abs(alpha));
		}

	}

	/**
	 * Runs getImageURI off the UI thread for the first PicBeanInfo passed in.
	 */
	private class PicDownloadTask extends AsyncTask<PicBeanInfo, Integer, Void> {

		@Override
		protected Void doInBackground(PicBeanInfo... params) {
			return downloadPic(params);
		}
		
		protected Void downloadPic(PicBeanInfo... params) {
			PicBeanInfo picInfo = params[0];
			String localPath = getImageURI(picInfo.getNetworkPath(), AppPreferences.SAVE_CUT_PHO_PATH);
			
			// The database row is updated only after a successful download or a cached hit; on
			// failure the local path stays as it was.
			if(localPath != null){
				picInfo.setLocalPath(localPath);
				userDb.updatePicInfo(picInfo);
			}
			return null;
		}
	}

	/**
	 * Returns null unless the string is bracketed as a JSON array; a JSONException mid-array
	 * returns the items parsed so far, since the list is created before parsing.
	 */
	private ArrayList<PicBeanInfo> parsePicInfos(String jsonStr) {
		ArrayList<PicBeanInfo> picList = null;
		
		if (jsonStr != null && jsonStr.startsWith("[") && jsonStr.endsWith("]")) {
			try {
				picList = new ArrayList<PicBeanInfo>();
				
				JSONArray jsonArray = new JSONArray(jsonStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonPic = jsonArray
							.getJSONObject(i);
					PicBeanInfo bean = new PicBeanInfo();
					bean.setNetworkPath(jsonPic.optString("url"));
					bean.setDid(jsonPic.optString("did"));
					bean.setDate(jsonPic.optString("time"));
					// Each entry is tagged with the active user's sn and the "physicalreport"
					// flag, the same key refreshView later queries by.
					bean.setSn(appContext.getActiveUser().getSn());
					bean.setFlag("physicalreport");
					
					PicBeanInfo picBeanInfo = userDb.queryPicInfoByNetworkPath(bean.getNetworkPath());
					// Inserted only when no row with this network path exists, so repeated
					// refreshes add no duplicates.
					if(picBeanInfo == null){
						userDb.addPicInfo(bean);
					}
					
					// 下载图片到本地
					new PicDownloadTask().execute(bean);
					picList.add(bean);
				}
			} catch (JSONException e) {
				Logger.printThrowable(e);
			}
		}
		
		return picList;
	}
}
