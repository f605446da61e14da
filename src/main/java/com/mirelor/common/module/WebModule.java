/*
 * Registers one route in its constructor; code 12004 is what ActivityRouter and showActivity look
 * up.
 */
package com.mirelor.common.module;

import android.content.Context;

import com.mirelor.common.ui.activities.GeneralWebViewActivity;

/** The in-app web page: route 12004 (extra "url") opens GeneralWebViewActivity. */
public class WebModule extends BaseModule {

    public WebModule(Context context) {
        super(context);
        activityMap.put(12004, GeneralWebViewActivity.class);
    }
}
