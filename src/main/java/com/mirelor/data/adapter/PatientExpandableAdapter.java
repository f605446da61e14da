/*
 * Groups the patients once, at construction, into two parallel lists: group names and their
 * patients. Every adapter method then reads those lists by index. Groups keep the order in which
 * they first appear in the input, and patients keep input order within a group. Rows are plain
 * TextViews, created when needed or reused.
 */
package com.mirelor.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.patients.bean.ModelPatient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A doctor's patients under their groups; a patient shows its remark, or its name when it has none.
 */
public class PatientExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> groups = new ArrayList<String>();
    private final List<List<ModelPatient>> children = new ArrayList<List<ModelPatient>>();

    public PatientExpandableAdapter(Context context, List<ModelPatient> patients) {
        this.context = context;
        Map<String, List<ModelPatient>> byGroup = new LinkedHashMap<String, List<ModelPatient>>();
        for (ModelPatient patient : patients) {
            // A null group joins patients whose group is already "", giving one untitled heading.
            String group = patient.getGroup() == null ? "" : patient.getGroup();
            if (!byGroup.containsKey(group)) byGroup.put(group, new ArrayList<ModelPatient>());
            byGroup.get(group).add(patient);
        }
        // LinkedHashMap gives keys and values in the same insertion order, so groups.get(i) and
        // children.get(i) belong together. Patients 1(A), 2(B), 3(A) give groups [A, B] with
        // children [[1, 3], [2]].
        groups.addAll(byGroup.keySet());
        children.addAll(byGroup.values());
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ids are positions, not patient keys, which matches hasStableIds reporting false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever creates TextViews, so every recycled view
        // is one.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setText(groups.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        ModelPatient patient = children.get(groupPosition).get(childPosition);
        // StringUtils.isEmpty treats null and "" alike; a remark made only of spaces is not empty
        // and is shown as it is.
        view.setText(StringUtils.isEmpty(patient.getRemarks()) ? patient.getName() : patient.getRemarks());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
