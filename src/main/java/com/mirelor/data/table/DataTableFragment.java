/*
 * Turns the loaded readings into one text row per calendar day and shows the rows in a simple
 * list. dataReload groups the readings by day in a LinkedHashMap and keeps one slot per TimePoint
 * for each day. It then rebuilds the rows and notifies the adapter. The rows list is the same
 * object the adapter displays.
 */
package com.mirelor.data.table;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The table tab: one row a day, newest day first, with the day's newest reading at each time
 * point, in the order of the day.
 */
public class DataTableFragment extends DataFragmentBase {
    /**
     * Filled in place rather than replaced, because the adapter wraps this exact list and sees
     * each rebuild only through it.
     */
    final List<String> rows = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.data_table_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.data_table_list);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void dataReload(Object readings) {
        // The readings come newest first, so the first one met for a day and point is its newest.
        Map<String, ModelData[]> days = new LinkedHashMap<String, ModelData[]>();
        // The LinkedHashMap keeps days in first-seen order, which with newest-first input puts the
        // newest day first.
        for (ModelData data : (List<ModelData>) readings) {
            String day = DateFormatUtils.formatDate(data.getDataTime(), "yyyy-MM-dd");
            // Each new day gets an array with one slot per TimePoint value, indexed by ordinal, so
            // a row lists its points in enum order whatever order the readings came in.
            if (!days.containsKey(day)) days.put(day, new ModelData[TimePoint.values().length]);
            ModelData[] points = days.get(day);
            // Only an empty slot is filled, so later, older readings for the same day and point
            // are dropped: for two readings at one point, 08:00 then 07:00, only 08:00 is kept.
            if (points[data.getTimePoint().ordinal()] == null) points[data.getTimePoint().ordinal()] = data;
        }
        // The rows are cleared before the rebuild, so an empty reading list leaves an empty table.
        rows.clear();
        for (Map.Entry<String, ModelData[]> day : days.entrySet()) {
            StringBuilder row = new StringBuilder(day.getKey());
            for (ModelData data : day.getValue()) {
                // Points with no reading that day are skipped, so a day with one reading shows one
                // line under its date.
                if (data == null) continue;
                row.append("\n").append(getString(data.getTimePoint().getResId())).append(": ")
                        .append(DataCommon.formatDataValue(getActivity(), data.getValue()));
            }
            rows.add(row.toString());
        }
        // dataReload can run before onCreateView; in that case the rows are still filled and are
        // shown once the adapter is created on the same list.
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
