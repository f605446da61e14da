/*
 * Flattens food groups into one row list with a parallel list of group indexes, so a position maps
 * to its group and a group to its first row. addGroup appends rows in call order. setListViewIdle
 * switches whether getView fills each row's glycaemic-index line.
 */
package com.mirelor.study.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The foods of every group in one list, each with its group's index and its glycaemic index.
 * While the list scrolls (not idle) rows leave out the glycaemic index, so that a fling stays
 * light; they show it again once the list rests.
 */
class FoodLibAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<JSONObject> foods = new ArrayList<>();
    /**
     * Always the same length as foods: groupOf.get(i) is the group of foods.get(i).
     */
    private final ArrayList<Integer> groupOf = new ArrayList<>();
    private boolean listViewIdle = true;

    FoodLibAdapter(Context context) {
        this.context = context;
    }

    void addGroup(int group, JSONArray groupFoods) {
        for (int i = 0; i < groupFoods.length(); i++) {
            foods.add(groupFoods.optJSONObject(i));
            // For example, group 0 with two foods and then group 1 with one give groupOf [0, 0,
            // 1].
            groupOf.add(group);
        }
    }

    int getParentIndex(int position) {
        // A position outside the rows gives -1 instead of throwing.
        return position >= 0 && position < groupOf.size() ? groupOf.get(position) : -1;
    }

    int getFirstPosition(int group) {
        // indexOf finds the group's first row: with [0, 0, 1], group 1 starts at 2. An unknown
        // group gives 0, the top of the list.
        int position = groupOf.indexOf(group);
        return position < 0 ? 0 : position;
    }

    void setListViewIdle(boolean idle) {
        // Only affects rows bound after the change; rows already on screen keep their text until
        // they are redrawn.
        listViewIdle = idle;
    }

    @Override
    public int getCount() {
        return foods.size();
    }

    @Override
    public Object getItem(int position) {
        return foods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        JSONObject food = foods.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(food.optString("name"));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(listViewIdle ? context.getString(R.string.study_foodlib_gi, food.optString("gi")) : "");
        return convertView;
    }
}
