/*
 * Shows a fixed layout under the medication plan title. It reads, stores and reacts to nothing, so
 * it keeps no state.
 */
package com.mirelor.reminder.main;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;

/**
 * The medication plan screen: no plan is kept yet, so it says so.
 */
public class DrugPlanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_activity_drug_plan);
        setTitle(getString(R.string.reminder_drug_plan_title));
    }
}
