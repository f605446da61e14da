/*
 * Stacks a trend chart and a popup in a frame layout. dataReload feeds the readings to the chart,
 * and the chart calls showPoint with a tapped reading. The popup then shows that reading's date
 * and time, time point, value and unit.
 */
package com.mirelor.data.trend;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.trend.views.TrendPopupView;

import java.util.List;

/**
 * The trend tab: the readings over time as a line; tapping shows the nearest reading in a popup.
 */
public class DataTrendFragment extends DataFragmentBase {
    TrendChartView chartView;
    TrendPopupView popupView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        // The chart is given this fragment so that its touch handling can call showPoint.
        chartView = new TrendChartView(getActivity(), this);
        layout.addView(chartView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        popupView = new TrendPopupView(getActivity());
        // Added after the chart so that it draws on top, centred at the top edge.
        layout.addView(popupView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return layout;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void dataReload(Object readings) {
        // Readings that arrive before the view exists are not kept, so the chart shows data only
        // from the next reload.
        if (chartView != null) chartView.setData((List<ModelData>) readings);
    }

    void showPoint(ModelData data) {
        // The text joins the date to the minute, the time point name, the formatted value and the
        // unit, separated by two spaces.
        popupView.show(DateFormatUtils.formatDate(data.getDataTime(), "yyyy-MM-dd HH:mm") + "  "
                + getString(data.getTimePoint().getResId()) + "  "
                + DataCommon.formatDataValue(getActivity(), data.getValue()) + " "
                + DataCommon.getDataUnit(getActivity()).getName());
    }
}
