/*
 * Checks the storage screen's three tabs of foods, sports and drugs and the one counter of picked
 * items they share. showTab switches tab and finds that tab's list, names turns an adapter into a
 * name string, and the test picks and removes items across tabs while the counter keeps a single
 * total.
 */
package com.mirelor.study.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.data.db.bean.StorageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabHostActivityTest {

    /**
     * Idling the main looper lets the new tab's fragment be attached; its root view is either the
     * list itself or holds the list under a fixed id.
     */
    public static ListView showTab(TabHostActivity activity, int index) {
        activity.tabHost.setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getSupportFragmentManager().findFragmentByTag(activity.tabHost.getCurrentTabTag()).getView();
        return view instanceof ListView ? (ListView) view : (ListView) view.findViewById(R.id.storage_food_list);
    }

    static String names(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        // Every name is followed by a comma, the last included, so items a, b and c give "a,b,c,".
        for (int i = 0; i < adapter.getCount(); i++) names.append(((StorageBean) adapter.getItem(i)).getName()).append(",");
        return names.toString();
    }

    @Test
    public void listsFoodsSportsAndDrugsAndCountsThePickedOnes() {
        TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        TextView count = (TextView) activity.findViewById(R.id.storage_red_num);

        ListView foods = showTab(activity, 0);
        assertEquals("Apple,Bread,Milk,Noodles,Rice,", names(foods.getAdapter()));
        foods.performItemClick(null, 0, 0);
        foods.performItemClick(null, 1, 1);
        assertEquals("2", count.getText().toString());
        ViewGroup picked = (ViewGroup) activity.findViewById(R.id.storage_food_picked);
        // Clicking a picked entry removes it: the count drops from 2 to 1 and one entry is left.
        picked.getChildAt(0).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals(1, picked.getChildCount());

        ListView sports = showTab(activity, 1);
        assertEquals("Cycling,Running,Swimming,Walking,", names(sports.getAdapter()));
        // The counter spans tabs: one food plus one sport gives 2, and a drug makes 3.
        sports.performItemClick(null, 1, 1);
        assertEquals("2", count.getText().toString());

        ListView drugs = showTab(activity, 2);
        assertEquals("Gliclazide,Insulin glargine,Metformin,", names(drugs.getAdapter()));
        drugs.performItemClick(null, 2, 2);
        assertEquals("3", count.getText().toString());
        // The remove button comes from a row freshly built by getView, so it acts on adapter item
        // 2 without that row being on screen.
        drugs.getAdapter().getView(2, null, drugs).findViewById(R.id.storage_item_remove).performClick();
        assertEquals("2", count.getText().toString());
    }
}
