/*
 * Handles the answer of the plan screen's single-choice dialog. The picked text goes into the
 * target view in the dark text color, and flag chooses whether it sets the insulin on activity.md
 * or the time point of the row at position in activity.list. Either way md is only marked
 * modified, and nothing is written to storage here. activity.timelist is the pool of time points
 * no row uses.
 */
package com.mirelor.insulink;

import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.SingleChoiceDialog;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

import java.util.List;

/**
 * Applies a pick of the plan screen: the pen's insulin (flag 0) or a row's time point (flag 1),
 * which leaves the free time points while the row's former one returns to them.
 */
class ChoiceSelectListener implements SingleChoiceDialog.ResultListener<String> {
    final InsulinkPlanActivity activity;
    final TextView target;
    final int flag;
    final int position;
    final String title;
    final List<String> items;

    ChoiceSelectListener(InsulinkPlanActivity activity, TextView target, int flag, int position, String title,
                         List<String> items) {
        this.activity = activity;
        this.target = target;
        this.flag = flag;
        this.position = position;
        this.title = title;
        this.items = items;
    }

    @Override
    public void getResult(List<String> result) {
        String picked = result.get(0);
        target.setText(picked);
        target.setTextColor(activity.getResources().getColor(R.color.RGB_434A54));
        if (flag == 0) {
            activity.md.setInsulin(picked);
        } else {
            ModelInsulinkPlan row = activity.list.get(position);
            // A row without a point has nothing to give back, so timelist gets no empty entry.
            if (!StringUtils.isEmpty(row.getPointName()))
                activity.timelist.add(row.getPointName());
            row.setPointName(picked);
            // The picked name must match a TimePoint, since the lookup result is dereferenced
            // without a check.
            row.setDosePoint(TimePoint.getTimePointByName(picked).getPointId());
            // The remove runs after the add, so re-picking the row's own point A first returns A
            // to timelist and then takes it out again, leaving the pool unchanged.
            activity.timelist.remove(picked);
        }
        activity.md.setModified(true);
    }
}
