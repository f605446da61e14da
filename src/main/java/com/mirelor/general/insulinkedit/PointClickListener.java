/*
 * One listener per row serves both the click and the dialog's answer. onClick builds a
 * single-choice dialog over the time_point_array strings, with the row's current point
 * preselected, and keeps it in the adapter's optionPicker field. getResult writes the picked name
 * and its point id into the plan, stores the plan, updates the row's label and reports the change
 * through selectListener.
 */
package com.mirelor.general.insulinkedit;

import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.views.SingleChoiceData;
import com.mirelor.common.ui.views.SingleChoiceDialog;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.dao.InsulinkPlanDao;

import java.util.Arrays;
import java.util.List;

/** The row's time point: picks another one and stores the record with it. */
class PointClickListener implements View.OnClickListener, SingleChoiceDialog.ResultListener<String> {
    final InsulinkPlanAdapter adapter;
    final InsulinkPlanAdapter.ViewHolder holder;
    final ModelInsulinkPlan plan;

    PointClickListener(InsulinkPlanAdapter adapter, InsulinkPlanAdapter.ViewHolder holder, ModelInsulinkPlan plan) {
        this.adapter = adapter;
        this.holder = holder;
        this.plan = plan;
    }

    @Override
    public void onClick(View view) {
        List<String> points = Arrays.asList(adapter.context.getResources().getStringArray(R.array.time_point_array));
        adapter.optionPicker = new SingleChoiceDialog(adapter.context,
                new SingleChoiceData(points, plan.getPointName(), 1, null), true, this);
        adapter.optionPicker.show();
    }

    @Override
    public void getResult(List<String> result) {
        // Only the first picked entry is used, and it must match a TimePoint name, since
        // getTimePointByName's result is dereferenced without a check.
        plan.setPointName(result.get(0));
        plan.setDosePoint(TimePoint.getTimePointByName(result.get(0)).getPointId());
        // Stored through insertInsulinkData, keyed by the active user's sn and the plan's own
        // uuid.
        InsulinkPlanDao.getInstance(adapter.context).insertInsulinkData(plan,
                ((AppContext) adapter.context.getApplicationContext()).getActiveUser().getSn(), plan.getUuid());
        holder.pointView.setText(plan.getPointName());
        // The same plan object goes as both arguments of changed, because it was edited in place.
        if (adapter.selectListener != null)
            adapter.selectListener.changed(plan, plan);
    }
}
