package com.mirelor.data.module;

import android.content.Context;

import com.mirelor.common.module.BaseModule;
import com.mirelor.data.main.DataOperationActivity;

/**
 * The data screens under their route codes: 5001 adds or edits a reading.
 */
public class DataModule extends BaseModule {
    public DataModule(Context context) {
        super(context);
        activityMap.put(5001, DataOperationActivity.class);
    }
}
