/*
 * Overrides the span's click so the URL given at construction opens in GeneralWebViewActivity,
 * passed as the "url" extra. The stored context starts that activity.
 */
package com.mirelor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import com.mirelor.common.ui.activities.GeneralWebViewActivity;

/**
 * A link in a suggestion text that opens in the app's own web page instead of the browser.
 */
public class MyURLSpan extends URLSpan {
    private final Context context;

    public MyURLSpan(String url, Context context) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, GeneralWebViewActivity.class);
        intent.putExtra("url", getURL());
        // A context that is not an Activity needs a new task to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
