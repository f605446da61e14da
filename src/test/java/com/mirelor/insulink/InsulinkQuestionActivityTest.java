/*
 * Robolectric tests for the FAQ screen and its FaqAdapter. One test checks that the list shows one
 * row per entry of the faq_arr_title resource and opens a row's answer on tap. The other drives
 * the adapter directly to check how a reused row view is filled for a later guide step.
 */
package com.mirelor.insulink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.insulink.adapter.FaqAdapter;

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
        // One row is expected per question in the faq_arr_title array.
        assertEquals(questions.length, list.getAdapter().getCount());

        View row = list.getAdapter().getView(2, null, list);
        TextView title = (TextView) row.findViewById(R.id.title);
        assertEquals(questions[2], title.getText().toString());
        // A row starts with its answer hidden. Tapping the title makes it visible and shows the
        // matching entry of faq_arr_content.
        assertEquals(View.GONE, row.findViewById(R.id.content_layout).getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.content_layout).getVisibility());
        assertEquals(activity.getResources().getStringArray(R.array.faq_arr_content)[2],
                ((TextView) row.findViewById(R.id.content_tip1)).getText().toString());
    }

    @Test
    public void aGuideRowReusedForALaterStepShowsOnlyThatStepsTip() {
        InsulinkQuestionActivity activity = Robolectric.buildActivity(InsulinkQuestionActivity.class).setup().get();
        // A second adapter with seven placeholder titles and the final argument 1, which the test
        // name calls a guide. It is not attached to the list; the list only serves as the parent
        // for getView.
        FaqAdapter guide = new FaqAdapter(activity, new String[]{"1", "2", "3", "4", "5", "6", "7"}, 1);
        ListView list = (ListView) activity.findViewById(R.id.faq_list);

        // The view built for position 3 is passed back as the convert view for position 5, just as
        // a ListView recycles rows.
        View row = guide.getView(5, guide.getView(3, null, list), list);
        // Position 5 is the sixth step, so the expected tip is insulinK_GuideTips6. The empty
        // second and third tips and the missing images show that nothing from step 4 carries over
        // into the reused view.
        assertEquals(activity.getString(R.string.insulinK_GuideTips6), ((TextView) row.findViewById(R.id.content_tip1)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.content_tip2)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.content_tip3)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.image1)).getDrawable());
        assertNull(((ImageView) row.findViewById(R.id.image2)).getDrawable());
    }
}
