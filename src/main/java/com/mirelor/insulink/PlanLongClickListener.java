/*
 * Maps a long press on a plan row to activity.confirmDelete(position).
 */
package com.mirelor.insulink;

import android.view.View;
import android.widget.AdapterView;

/** Long press on a plan row asks to delete it; the footer (add button) is left alone. */
class PlanLongClickListener implements AdapterView.OnItemLongClickListener {
    final InsulinkPlanActivity activity;

    PlanLongClickListener(InsulinkPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past list.size() are the footer. Returning false leaves that press
        // unhandled, while true marks a row press as consumed.
        if (position >= activity.list.size())
            return false;
        activity.confirmDelete(position);
        return true;
    }
}
