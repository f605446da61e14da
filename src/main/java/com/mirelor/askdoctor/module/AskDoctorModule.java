/*
 * Registers the ask-doctor screen with the router.
 */
package com.mirelor.askdoctor.module;

import android.content.Context;

import com.mirelor.askdoctor.main.AskDoctorMainActivity;
import com.mirelor.common.module.BaseModule;

/** The ask-doctor screens: route 10000 opens AskDoctorMainActivity. */
public class AskDoctorModule extends BaseModule {

    public AskDoctorModule(Context context) {
        super(context);
        // No other module may register this code, since the router takes the first match.
        activityMap.put(10000, AskDoctorMainActivity.class);
    }
}
