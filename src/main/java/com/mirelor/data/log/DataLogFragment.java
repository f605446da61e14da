/*
 * Keeps an in-memory copy of the readings and shows it through an inner adapter. A full reload
 * replaces the copy. A single change is merged into it, and the list is then sorted again by time,
 * newest first. Both paths end with notifyDataSetChanged so the ListView redraws.
 */
package com.mirelor.data.log;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.log.views.DataLogValueView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The log tab: the shown user's readings, newest first, each with its time, time point, note and
 * value coloured by the user's target.
 */
public class DataLogFragment extends DataFragmentBase {
    /**
     * Backing list of the adapter; after each single change it is sorted newest first.
     */
    final List<ModelData> data = new ArrayList<ModelData>();
    ListView listView;
    final LogAdapter adapter = new LogAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.data_log_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.data_log_list);
        // The empty view shows whenever the list holds no readings.
        listView.setEmptyView(view.findViewById(R.id.data_log_empty));
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void dataReload(Object readings) {
        // Clearing before adding means the previous readings never mix with the new ones. The
        // unchecked cast requires readings to be a List of ModelData.
        data.clear();
        data.addAll((List<ModelData>) readings);
        adapter.notifyDataSetChanged();
    }

    /** Applies one added, modified or deleted reading (a ModelData). */
    @Override
    public void dataChanged(Object manager, DataAction dataAction) {
        ModelData changed = (ModelData) manager;
        // Every entry with the changed id is removed first, walking backwards so that a removal
        // does not shift entries not yet visited. A delete stops here, while add and modify put
        // the new copy back.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getId() == changed.getId()) data.remove(i);
        }
        if (dataAction == DataAction.DATA_ACTION_ADD || dataAction == DataAction.DATA_ACTION_MODIFY) {
            data.add(changed);
            // Sorts by time, descending: with times 300 and 100 in the list and a modified reading
            // at 200, the order becomes 300, 200, 100.
            Collections.sort(data, new Comparator<ModelData>() {
                @Override
                public int compare(ModelData a, ModelData b) {
                    return Long.compare(b.getDataTime(), a.getDataTime());
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    class LogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ModelData getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever readings are added or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is refilled, and a new row is inflated only when none is offered.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.data_log_item, parent, false);
            ModelData item = getItem(position);
            // Targets are looked up for each row by the reading's own uid, because the colour
            // depends on that user's settings.
            ModelDataSettings settings = DataDbHelper.getInstance(parent.getContext()).querySettings(item.getUid());
            String text = DateFormatUtils.formatDate(item.getDataTime(), "yyyy-MM-dd HH:mm") + "  "
                    + parent.getContext().getString(item.getTimePoint().getResId());
            // The note goes on a second line, and only when it is non-empty.
            if (item.getNote() != null && item.getNote().length() > 0) text += "\n" + item.getNote();
            ((TextView) view.findViewById(R.id.data_log_time)).setText(text);
            DataLogValueView valueView = (DataLogValueView) view.findViewById(R.id.data_log_value);
            valueView.setValue(DataCommon.formatDataValue(parent.getContext(), item.getValue()));
            valueView.setUnit(DataCommon.getDataUnit(parent.getContext()).getName());
            valueView.setColor(DataCommon.getValueColor(parent.getContext(), item.getValue(), item.getTimePoint(), settings));
            return view;
        }
    }
}
