/*
 * Runs on the delete dialog's right button for the row at position. It edits activity.list and
 * activity.timelist in memory, marks md modified, then rebinds the adapter and sets the list
 * view's height again from its rows.
 */
package com.mirelor.insulink;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

/**
 * Confirm of the delete dialog: drops the plan row, frees its time point and keeps one empty row
 * when none is left. The pen is saved on the screen's confirm.
 */
class ConfirmDeleteListener implements AppUtils.DialogButtonListener2 {
    final InsulinkPlanActivity activity;
    final int position;

    ConfirmDeleteListener(InsulinkPlanActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onRightButtonClick(View view) {
        ModelInsulinkPlan removed = activity.list.remove(position);
        // A row with no point gives nothing back to the free list.
        if (!StringUtils.isEmpty(removed.getPointName()))
            activity.timelist.add(removed.getPointName());
        // At least one row always remains: deleting the only row leaves one blank
        // ModelInsulinkPlan.
        if (activity.list.isEmpty())
            activity.list.add(new ModelInsulinkPlan());
        activity.md.setModified(true);
        activity.adapter.setDatas(activity.list);
        activity.adapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged so the height is taken from the new row count.
        AppUtils.setListViewHeightBasedOnChildren(activity.listContainer);
        activity.addPlan.setTextColor(activity.getResources().getColor(R.color.RGB_434A54));
    }
}
