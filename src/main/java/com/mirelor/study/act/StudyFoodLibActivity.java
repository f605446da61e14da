/*
 * Hosts StudyFoodLibFragment in the shared fragment-host layout under the food library title.
 */
package com.mirelor.study.act;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.study.fragments.StudyFoodLibFragment;

/**
 * Hosts the food library (route 23003).
 */
public class StudyFoodLibActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.study_foodlib_title));
        setContentView(R.layout.study_fragment_host);
        // Added only on a fresh start; after recreation the fragment manager restores the fragment
        // already added, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.study_fragment_content, new StudyFoodLibFragment()).commit();
        }
    }
}
