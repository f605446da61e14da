package com.mirelor.insulink;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsulinkQuestionActivityTest {

    @Test
    public void listsTheQuestionsAndOpensAnAnswer() {
        InsulinkQuestionActivity activity = Robolectric.buildActivity(InsulinkQuestionActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.faq_list);
        String[] questions = activity.getResources().getStringArray(R.array.faq_arr_title);
        assertEquals(questions.length, list.getAdapter().getCount());

        View row = list.getAdapter().getView(2, null, list);
        TextView title = (TextView) row.findViewById(R.id.title);
        assertEquals(questions[2], title.getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.content_layout).getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.content_layout).getVisibility());
        assertEquals(activity.getResources().getStringArray(R.array.faq_arr_content)[2],
                ((TextView) row.findViewById(R.id.content_tip1)).getText().toString());
    }
}
