/*
 * Registers the data screens in BaseModule's activity map under numeric route codes, so that the
 * module can resolve one of these codes to the activity class that opens the screen.
 */
package com.mirelor.data.module;

import android.content.Context;

import com.mirelor.common.module.BaseModule;
import com.mirelor.data.main.CustomStorageActivity;
import com.mirelor.data.main.DataOperationActivity;
import com.mirelor.data.test.TestActivity;

/**
 * The data screens under their route codes: 5001 adds or edits a reading, 5002 tests with the meter,
 * 5012 adds or renames an item of the storage pickers.
 */
public class DataModule extends BaseModule {
    public DataModule(Context context) {
        super(context);
        activityMap.put(5001, DataOperationActivity.class);
        activityMap.put(5012, CustomStorageActivity.class);
        activityMap.put(5002, TestActivity.class);
    }
}
