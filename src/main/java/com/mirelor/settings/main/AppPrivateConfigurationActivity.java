/*
 * Fills a configuration screen's text fields with the app's version name and code, its channel, a
 * device summary, third-party keys from the manifest metadata and the server address. Two switches
 * write their state straight to AppPreferences: one holds the develop mode, and the other holds an
 * error-reporting flag kept per user. onCreate sets the layout, initViews then binds the fields,
 * and loadAppInfo then writes into them. That order matters because the fields stay null until
 * initViews runs.
 */
package com.mirelor.settings.main;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.NetConfig;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.SlideSwitch;

/**
 * 应用配置信息
 */
public class AppPrivateConfigurationActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private final String TAG = AppPrivateConfigurationActivity.class.getSimpleName();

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




	/**
	 * Looks up every view, so it needs the layout set in onCreate. Each switch starts from the
	 * stored preference and saves every change immediately.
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

		final AppPreferences preferences = AppPreferences.getInstance(this);
        SlideSwitch developModeSwitch = (SlideSwitch)findViewById(R.id.settings_test_services);
		developModeSwitch.setStatus(preferences.isDevelopeMode());
        developModeSwitch.setOnChangedListener(new SlideSwitch.OnChangedListener() {
            @Override
            public void onChanged(SlideSwitch slideSwitch, boolean checkState) {
                preferences.setIsDevelopeMode(checkState);
            }
        });

		// The sn of the active user is the key for the per-user flag. It is read once here, so an
		// active user must exist when the screen opens.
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
	 * If either package lookup fails, it logs the error and returns, leaving every field empty.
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

		// getString gives null when the channel entry was stored as a number, so the number is
		// read instead; a missing entry shows as "0".
		String channel = appInfo.metaData.getString("UMENG_CHANNEL");
		if (TextUtils.isEmpty(channel)) {
			channel = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
		}
		// getInt returns 0 for a missing entry, so the field then shows "0".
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
		// The server address is taken from NetConfig, not from the manifest.
		serverAddEdit.setText(NetConfig.HOST_URL);
	}

	/**
	 * Returns seven label:value lines, each ending in a newline: OS release, manufacturer, model,
	 * brand, device, hardware and display build.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_private_configuration_layout);
		setTitle(getResources().getString(R.string.settings_about_app_configuration));
		initViews();
		loadAppInfo();
	}
}
