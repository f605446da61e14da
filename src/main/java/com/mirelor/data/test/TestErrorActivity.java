/*
 * Shows a bundled HTML help page in a WebView, chosen by the integer extra "ErrorType" of the
 * starting intent.
 */
package com.mirelor.data.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.AppUtils;

/**
 * 设备错误说明界面
 */
public class TestErrorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.data_device_error_fix));
		View view = LayoutInflater.from(this).inflate(R.layout.data_error_solve_layout, null);
		setContentView(view);
		AppUtils.setViewMargin(this, view);
		WebView errorWebView = (WebView)findViewById(R.id.data_error_solve_web);
		// Pages that declare no charset of their own are read as UTF-8, and JavaScript is enabled
		// for them.
		errorWebView.getSettings().setDefaultTextEncodingName("utf-8");
		errorWebView.getSettings().setJavaScriptEnabled(true);
		// A missing extra gives 3, which, like any value other than 1 and 2, loads index.html; 1
		// opens how2.html and 2 opens how1.html.
		int errortype = getIntent().getIntExtra("ErrorType", 3);
		if(errortype == 1) {
			errorWebView.loadUrl("file:///android_asset/error_solve/how2.html");
		} else if(errortype == 2) {
			errorWebView.loadUrl("file:///android_asset/error_solve/how1.html");
		} else {
			errorWebView.loadUrl("file:///android_asset/error_solve/index.html");
		}
	}
}
