/*
 * Builds a single text view in code and fills it on demand. refreshData queries the past week's
 * readings for sn, averages the positive values, and shows either a summary with count, average
 * and unit or the empty text.
 */
package com.mirelor.data.facade;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelData;

import java.util.List;

/**
 * The data summary on the record tab: how many readings a user took in the last seven days and
 * their average.
 */
public class DataFacadeView extends LinearLayout {
    /**
     * One week, 604,800,000 ms.
     */
    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private final TextView summaryView;

    public DataFacadeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        summaryView = new TextView(context);
        summaryView.setTextColor(Color.DKGRAY);
        summaryView.setPadding(16, 8, 16, 8);
        addView(summaryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void refreshData(String sn) {
        long now = System.currentTimeMillis();
        // Queries on the calling thread for the span from one week before now up to now.
        List<ModelData> list = DataDbHelper.getInstance(getContext()).queryData(sn, now - WEEK_MILLIS, now);
        int count = 0;
        float sum = 0;
        if (list != null) {
            for (ModelData data : list) {
                // Zero and negative values are left out of both count and sum: readings 5.0, 7.0
                // and 0 give count 2 and average 6.0.
                if (data.getValue() > 0) {
                    count++;
                    sum += data.getValue();
                }
            }
        }
        // Also covers a null list and a week in which every value is zero or below.
        if (count == 0) {
            summaryView.setText(R.string.data_facade_empty);
        } else {
            summaryView.setText(getContext().getString(R.string.data_facade_summary, count,
                    DataCommon.formatDataValue(getContext(), sum / count),
                    DataCommon.getDataUnit(getContext()).getName()));
        }
    }
}
