/*
 * Shows one article in a WebView built in code; it loads the article page address with the
 * intent's did added as the "did" query parameter.
 */
package com.mirelor.study.act;

import android.os.Bundle;
import android.webkit.WebView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.user.main.ApiUrls;

/**
 * One article (extra did), shown as the server's article page.
 */
public class ArticleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.study_article_title));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(ApiUrls.GET_ARTICAL_PAGE + "?did=" + getIntent().getStringExtra("did"));
    }
}
