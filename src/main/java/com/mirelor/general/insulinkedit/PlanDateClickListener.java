/*
 * Opens the date and time picker for one plan row. It builds day, hour and minute wheel columns
 * preselected at the plan's current time and stores them and the dialog on the adapter. It then
 * hands itself to PickerResultHandler, which reads its adapter, plan and holder to apply the
 * result.
 */
package com.mirelor.general.insulinkedit;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.SingleChoiceData;
import com.mirelor.common.ui.views.SingleChoiceDialog;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class PlanDateClickListener implements View.OnClickListener {
    final InsulinkPlanAdapter adapter;
    final ModelInsulinkPlan plan;
    final InsulinkPlanAdapter.ViewHolder holder;

    PlanDateClickListener(InsulinkPlanAdapter adapter, ModelInsulinkPlan plan, InsulinkPlanAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.plan = plan;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The columns are rebuilt on every click, so the preselection always follows the plan's
        // latest time.
        adapter.pickerItems=new ArrayList<>();
        List<String> days = AppUtils.getYearDays(adapter.context);
        long time = plan.getTime();
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // findDayIndex preselects the day column: either the today entry, or the entry matching
        // the plan's month and day.
        SingleChoiceData dayData = new SingleChoiceData(days,adapter.findDayIndex(days,plan.getTime()), 3);
        adapter.pickerItems.add(dayData);
        // The plan's hour and minute are used directly as the selected positions in their lists.
        SingleChoiceData hourData=new SingleChoiceData(AppUtils.getHourNum(),hour,2, adapter.context.getString(R.string.hour));
        adapter.pickerItems.add(hourData);
        SingleChoiceData minuteData=new SingleChoiceData(AppUtils.getMinuteNum(1),minute,2, adapter.context.getString(R.string.minute_1));
        adapter.pickerItems.add(minuteData);
        adapter.optionPicker=new SingleChoiceDialog(adapter.context,adapter.pickerItems,
                new PickerResultHandler(this));
        adapter.optionPicker.setNoCyclic(0);
        adapter.optionPicker.show();
    }
}
