/*
 * Applies the date and time chosen in a plan row's picker dialog. The stored plan is deleted, its
 * time is changed through the adapter's onDateSet and onTimeSet, and it is inserted again under
 * the active user's sn and its own uuid. The row's date text is then redrawn. options holds the
 * day label, hour and minute, in that order.
 */
package com.mirelor.general.insulinkedit;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.views.SingleChoiceDialog;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.insulink.dao.InsulinkPlanDao;

import java.util.Calendar;
import java.util.List;

class PickerResultHandler implements SingleChoiceDialog.ResultListener<String> {
    final PlanDateClickListener clickListener;

    PickerResultHandler(PlanDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void getResult(List<String> options) {
    	// The stored row is removed first, and the plan is reinserted at the end even when no
    	// field changed.
    	InsulinkPlanDao.getInstance(clickListener.adapter.context).deleteInsulinkPlan(clickListener.plan);
    	if (!clickListener.adapter.context.getString(R.string.mirelor_apricot_today).equals(options.get(0))){
            // The three values are passed on as year, month and day, with the month in the
            // one-based form onDateSet expects. Any other count skips the date change, but the
            // time is still applied.
            List<Integer> yearMonthDay = AppUtils.getYearMonthDay(options.get(0), clickListener.adapter.context);
            if(yearMonthDay.size()==3){
                clickListener.adapter.onDateSet(yearMonthDay.get(0), yearMonthDay.get(1), yearMonthDay.get(2),true,clickListener.plan);
            }
            clickListener.adapter.onTimeSet(AppUtils.StringParseInt(options.get(1)),AppUtils.StringParseInt(options.get(2)),clickListener.plan);
        }else {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so 1 is added here and onDateSet subtracts it again;
            // ifCheck is false because today cannot lie in the future.
            clickListener.adapter.onDateSet(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH),false, clickListener.plan);
            // A picked time no later than now is kept; otherwise the current hour and minute are
            // used. At 14:30, picking 14:30 keeps 14:30, and picking 14:45 gives 14:30.
            if((AppUtils.StringParseInt(options.get(1))<calendar.get(Calendar.HOUR_OF_DAY))||((AppUtils.StringParseInt(options.get(1))==calendar.get(Calendar.HOUR_OF_DAY))&&(AppUtils.StringParseInt(options.get(2))<=calendar.get(Calendar.MINUTE)))){
                clickListener.adapter.onTimeSet(AppUtils.StringParseInt(options.get(1)),AppUtils.StringParseInt(options.get(2)), clickListener.plan);
            }else {
                clickListener.adapter.onTimeSet(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE), clickListener.plan);
            }
        }
    	
    	InsulinkPlanDao.getInstance(clickListener.adapter.context).insertInsulinkData(clickListener.plan, ((AppContext)clickListener.adapter.context.getApplicationContext()).getActiveUser().getSn(), clickListener.plan.getUuid());
    	clickListener.holder.dateView.setText(DateFormatUtils.formatDate(clickListener.plan.getTime(),"yyyy-MM-dd HH:mm"));
    }

}
