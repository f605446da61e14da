/*
 * Hosts IndicatorFragment in study_fragment_content. When the intent carries a TreasureBean in
 * "bean", it routes to code 23007 with the bean's id as "did", opening the article above this
 * screen.
 */
package com.mirelor.treasure.main;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.study.studypagers.IndicatorFragment;
import com.mirelor.treasure.db.bean.TreasureBean;

/**
 * The study articles: the recommend board (IndicatorFragment with its banner). Opened by an
 * article push, which names the article in extra "bean"; that article is opened over it.
 */
public class CommonSenseMain extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.study_title));
        setContentView(R.layout.study_fragment_host);
        // Only on first creation, so recreation, such as a rotation, neither adds a second
        // fragment nor opens the article again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.study_fragment_content, new IndicatorFragment()).commit();
            TreasureBean bean = getIntent().getParcelableExtra("bean");
            if (bean != null) {
                Bundle extras = new Bundle();
                extras.putString("did", bean.getId());
                // Code 23007 is the article route registered in StudyModule, which reads the
                // article id from "did".
                ActivityRouter.getInstance(this).showActivity(23007, extras);
            }
        }
    }
}
