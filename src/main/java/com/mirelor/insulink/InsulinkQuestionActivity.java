/*
 * Builds the FAQ screen once in onCreate: its list gets a FaqAdapter fed with the faq_arr_title
 * strings, and no state is kept beyond the views.
 */
package com.mirelor.insulink;

import android.os.Bundle;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.insulink.adapter.FaqAdapter;

/**
 * The pen FAQ (route 25011): the questions, each opening its answer when tapped.
 */
public class InsulinkQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insulink_question);
        setTitle(getString(R.string.faq));
        ListView list = (ListView) findViewById(R.id.faq_list);
        list.setAdapter(new FaqAdapter(this, getResources().getStringArray(R.array.faq_arr_title), 2));
    }
}
