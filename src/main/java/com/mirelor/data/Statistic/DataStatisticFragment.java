/*
 * Fills four text views from a statistic computed over the readings it is given. The views are
 * bound in onCreateView, and dataReload returns early until they exist. The target settings are
 * looked up by the first reading's uid, so the list is taken to hold one user's readings.
 */
package com.mirelor.data.Statistic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelStatistic;

import java.util.List;

/**
 * The statistics tab: how many readings, their average, and how many were above and below the
 * user's target.
 */
public class DataStatisticFragment extends DataFragmentBase {
    TextView countView;
    TextView averageView;
    TextView highView;
    TextView lowView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.data_statistic_fragment, container, false);
        countView = (TextView) view.findViewById(R.id.data_stat_count);
        averageView = (TextView) view.findViewById(R.id.data_stat_average);
        highView = (TextView) view.findViewById(R.id.data_stat_high);
        lowView = (TextView) view.findViewById(R.id.data_stat_low);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void dataReload(Object readings) {
        // The cast is unchecked. An argument that is not a List fails here; a List of other
        // element types fails only when an element is read.
        List<ModelData> list = (List<ModelData>) readings;
        // Data can arrive before the view exists. countView serves as the sign that the views are
        // bound, and a reload before then is skipped.
        if (countView == null) return;
        // An empty list needs no target: its figures are all 0.
        ModelStatistic statistic = DataDbHelper.getStatistic(list, list.isEmpty() ? null
                : DataDbHelper.getInstance(getActivity()).querySettings(list.get(0).getUid()));
        countView.setText(getString(R.string.data_stat_count, statistic.count));
        // The average is formatted by formatDataValueNoHL in the current unit, and the unit's name
        // fills the second slot of the format string.
        averageView.setText(getString(R.string.data_stat_average, DataCommon.formatDataValueNoHL(getActivity(), statistic.average),
                DataCommon.getDataUnit(getActivity()).getName()));
        highView.setText(getString(R.string.data_stat_high, statistic.high));
        lowView.setText(getString(R.string.data_stat_low, statistic.low));
    }
}
