/*
 * Builds a full-screen WebView in code and loads the url from the intent, adding xing_code as a
 * query parameter when it is present; with no url the view stays blank. A plain WebViewClient
 * keeps link navigation inside this view instead of handing it to a browser.
 */
package com.mirelor.common.ui.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page. Extras: "url", "title" (a string resource id, optional), "xing_code" (sent to
 * the page as its xing_code parameter, optional).
 */
public class GeneralWebViewActivity extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        int title = getIntent().getIntExtra("title", 0);
        if (title != 0) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        String code = getIntent().getStringExtra("xing_code");
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(code)) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("xing_code", code).build().toString();
            }
            webView.loadUrl(url);
        }
    }
}
