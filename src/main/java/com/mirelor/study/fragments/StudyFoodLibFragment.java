/*
 * Builds the two-list food library from the bundled asset study/foodlib.json, an array of groups
 * that each hold a "name" and a "foods" array. Group names fill the left list, and each group's
 * foods go to FoodLibAdapter under that group's index, so a left-list position and an adapter
 * group index are the same number. A click on a group jumps the food list to
 * adapter.getFirstPosition for that index while scrollSyncPaused is set. The food list's scroll
 * events go to a StudyFoodLibScrollListener that is given this fragment.
 */
package com.mirelor.study.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.fragments.DNUFragmentBase;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The food library: food groups on the left, their foods on the right. Picking a group scrolls
 * the foods to it; scrolling the foods marks the group of the first food shown.
 */
public class StudyFoodLibFragment extends DNUFragmentBase implements AdapterView.OnItemClickListener {

    /** Set while the foods scroll to a picked group, so the scroll does not pick one again. */
    boolean scrollSyncPaused;
    FoodLibAdapter adapter;
    private ListView parentList;
    private ListView foodList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.study_foodlib, container, false);
        ArrayList<String> groups = new ArrayList<>();
        adapter = new FoodLibAdapter(getActivity());
        try {
            InputStream in = getActivity().getAssets().open("study/foodlib.json");
            // The "\A" delimiter matches only the start of input, so next() returns the whole
            // asset as one string.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            // Name and foods are added in the same pass with the same i. On a read or parse error,
            // the groups added before it stay and the rest are left out.
            for (int i = 0; i < array.length(); i++) {
                groups.add(array.getJSONObject(i).getString("name"));
                adapter.addGroup(i, array.getJSONObject(i).getJSONArray("foods"));
            }
        } catch (java.io.IOException | JSONException e) {
            Logger.printThrowable(e);
        }
        parentList = (ListView) root.findViewById(R.id.study_foodlib_groups);
        parentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        parentList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1, groups));
        parentList.setOnItemClickListener(this);
        foodList = (ListView) root.findViewById(R.id.study_foodlib_foods);
        foodList.setAdapter(adapter);
        foodList.setOnScrollListener(new StudyFoodLibScrollListener(this));
        // Marks the first group at start. With no groups, the range check in selectParentItem
        // makes this do nothing.
        selectParentItem(this, 0);
        return root;
    }

    /** Marks the group at index as the current one. */
    static void selectParentItem(StudyFoodLibFragment fragment, int index) {
        // Indexes outside 0..count-1 are ignored, so an empty group list or a stray position
        // cannot throw.
        if (index >= 0 && index < fragment.parentList.getCount()) {
            fragment.parentList.setItemChecked(index, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before the jump so that the scroll the jump causes is not taken for a user scroll.
        // The runnable posted below clears it on the main thread after this click has been
        // handled.
        scrollSyncPaused = true;
        selectParentItem(this, position);
        foodList.setSelection(adapter.getFirstPosition(position));
        foodList.post(new Runnable() {
            @Override
            public void run() {
                scrollSyncPaused = false;
            }
        });
    }
}
