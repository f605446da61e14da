/*
 * Shows a diagnostics screen whose text fields hold the app's version name and code, its channel,
 * a device summary, third-party keys from the manifest metadata and the server address. Two
 * switches write their state straight to AppPreferences. Tapping the upload row sends the app's
 * database files to the server through UploadUtils behind a loading dialog. onCreate must set the
 * layout before initViews looks up views, and initViews must run before loadAppInfo, which writes
 * into the fields initViews assigns.
 */
package com.mirelor.settings.main;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.NetConfig;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.UploadUtils;
import com.mirelor.settings.db.bean.SettingsApi;

import java.util.ArrayList;
import java.util.List;

public class AppConfigurationActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = AppConfigurationActivity.class.getSimpleName();

	// 版本信息
	private EditText verNameEdit;
	private EditText verCodeEdit;
	private EditText channelEdit;
	private EditText deviceEdit;

	// 第三方信息
	private EditText umIdEdit;
	private EditText qqIdEdit;
	private EditText wechatIdEdit;
	private EditText weiboIdEdit;
	private EditText ixtEdit;
	private EditText rcloudEdit;
	private EditText rcloudVersionEdit;
	private EditText serverAddEdit;

	// 功能按钮列表
	private LinearLayout uploadDatabaseLayout;
	private LinearLayout testBluLayout;

	/**
	 * Binds every field to its view, so it needs the layout set in onCreate. Each switch starts
	 * from the stored preference and saves every change at once.
	 */
	private void initViews() {
		verNameEdit = (EditText) findViewById(R.id.et_ver_name);
		verCodeEdit = (EditText) findViewById(R.id.et_ver_code);
		channelEdit = (EditText) findViewById(R.id.et_channel);
		deviceEdit = (EditText) findViewById(R.id.et_device);

		umIdEdit = (EditText) findViewById(R.id.et_um_id);
		qqIdEdit = (EditText) findViewById(R.id.et_qq_id);
		wechatIdEdit = (EditText) findViewById(R.id.et_wechar_id);
		weiboIdEdit = (EditText) findViewById(R.id.et_wb_id);
		ixtEdit = (EditText) findViewById(R.id.et_ixt);
		rcloudEdit = (EditText) findViewById(R.id.et_rcloud);
		rcloudVersionEdit = (EditText) findViewById(R.id.et_rcloud_version);
		serverAddEdit = (EditText) findViewById(R.id.et_server_add);

		uploadDatabaseLayout = (LinearLayout) findViewById(R.id.ll_upload_database);
		testBluLayout = (LinearLayout) findViewById(R.id.ll_test_blu);

		// Both rows use this activity as their click listener; onClick tells them apart by view
		// id.
		uploadDatabaseLayout.setOnClickListener(this);
		testBluLayout.setOnClickListener(this);

		final AppPreferences preferences = AppPreferences.getInstance(this);
        SlideSwitch developModeSwitch = (SlideSwitch)findViewById(R.id.settings_test_services);
		developModeSwitch.setStatus(preferences.isDevelopeMode());
        developModeSwitch.setOnChangedListener(new SlideSwitch.OnChangedListener() {
            @Override
            public void onChanged(SlideSwitch slideSwitch, boolean checkState) {
                preferences.setIsDevelopeMode(checkState);
            }
        });

		// The error flag is stored per user under the active user's sn. The sn is read once here,
		// so the screen needs an active user when it opens and keeps that sn for its lifetime.
		final String sn = ((AppContext)getApplicationContext()).getActiveUser().getSn();
		SlideSwitch rongErrorSwitch = (SlideSwitch)findViewById(R.id.ss_sned_rong_error);
		rongErrorSwitch.setStatus(preferences.getSendRongError(sn));
		rongErrorSwitch.setOnChangedListener(new SlideSwitch.OnChangedListener() {
			@Override
			public void onChanged(SlideSwitch slideSwitch, boolean checkState) {
				preferences.setSendRongError(sn, checkState);
			}
		});
	}

	/**
	 * Fills the text fields from package and manifest data. If either package lookup fails, it
	 * logs the error and returns, leaving every field empty.
	 */
	private void loadAppInfo() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			Logger.printThrowable(e);
			return;
		}
		String versionName = packageInfo.versionName;
		String versionCode = String.valueOf(packageInfo.versionCode);

		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.printThrowable(e);
			return;
		}
		String deviceInfo = buildDeviceInfo();

		String rongId = appInfo.metaData.getString("RONG_CLOUD_SRV_ID");
		String umengAppKey = appInfo.metaData.getString("UMENG_APPKEY");

		// Bundle.getString gives null when the channel was stored as a number, so the number is
		// read instead; a missing entry ends up as "0".
		String channel = appInfo.metaData.getString("UMENG_CHANNEL");
		if (TextUtils.isEmpty(channel)) {
			channel = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
		}
		// getInt defaults to 0, so a missing id shows as "0".
		String ixtAppId = String.valueOf(appInfo.metaData
				.getInt("IXINTUI_APP_ID"));

		appInfo.metaData.getString("leyu_app_id");
		appInfo.metaData.getString("leyu_app_key");
		appInfo.metaData.getString("SERVER_MODE");

		appInfo.metaData.getString("RONG_CLOUD_APP_KEY");

		verNameEdit.setText(versionName);
		verCodeEdit.setText(versionCode);
		channelEdit.setText(channel);
		deviceEdit.setText(deviceInfo);

		umIdEdit.setText(umengAppKey);
		qqIdEdit.setText("YOUR_QQ_APP_ID");
		wechatIdEdit.setText("YOUR_WECHAT_APP_ID");
		weiboIdEdit.setText("YOUR_WEIBO_APP_KEY");
		ixtEdit.setText(ixtAppId);
		rcloudEdit.setText(rongId);
		rcloudVersionEdit.setText("2.6.3");
		// The server address comes from NetConfig rather than from the manifest.
		serverAddEdit.setText(NetConfig.HOST_URL);
	}

	/**
	 * Returns seven label:value lines, each ending in a newline, starting with "android:" followed
	 * by the OS release string.
	 */
	private String buildDeviceInfo() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("android:");
		stringBuffer.append(Build.VERSION.RELEASE).append("\n");
		stringBuffer.append("manufacturer:");
		stringBuffer.append(Build.MANUFACTURER).append("\n");
		stringBuffer.append("model:");
		stringBuffer.append(Build.MODEL).append("\n");
		stringBuffer.append("brand:");
		stringBuffer.append(Build.BRAND).append("\n");
		stringBuffer.append("device:");
		stringBuffer.append(Build.DEVICE).append("\n");
		stringBuffer.append("hardware:");
		stringBuffer.append(Build.HARDWARE).append("\n");
		stringBuffer.append("display:");
		stringBuffer.append(Build.DISPLAY).append("\n");

		return stringBuffer.toString();

	}

	/**
	 * Collects the absolute paths of four database files in the app's database directory and
	 * uploads them in one call. The callback dismisses the dialog opened before the call, then
	 * reports failure or success from its success flag.
	 */
	private void uploadDatabase() {
		ArrayList<String> files = new ArrayList<String>();
		files.add(getDatabasePath("mirelor.db").getAbsolutePath());
        files.add(getDatabasePath("mirelor.db.old").getAbsolutePath());
		files.add(getDatabasePath("mirelor2.db").getAbsolutePath());
        files.add(getDatabasePath("dnursedoc.db").getAbsolutePath());
		final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(this, "开始上传", false);
		UploadUtils.uploadFile(((AppContext)this.getApplicationContext()), SettingsApi.URL_UPLOAD_DEVICE_LOG, files,
				new UploadUtils.OnUploadListener() {

					@Override
					public void onUploadSuccess(boolean success, String url,
							List<String> file, String msg) {
						loadingDialog.dismiss();
						if(!success){
							AppUtils.showMsg(AppConfigurationActivity.this, "上传失败.");
							return;
						}
						
						AppUtils.showMsg(AppConfigurationActivity.this, "上传成功.");
					}
				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_configuration_layout);
		setTitle(getResources().getString(R.string.advanced_setting));
		initViews();
		loadAppInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_upload_database:
			uploadDatabase();// 上传数据库
			break;
		}
	}
}
