/*
 * Applies the date and time picked in a SingleChoiceDialog to DataOperationActivity and then
 * refreshes its data. A date label other than the localized "today" string is parsed into year,
 * month and day. For "today", the current date is used, and a time later than now is clamped to
 * the current time with a warning toast.
 */
package com.mirelor.data.main;

import com.mirelor.R;
import com.mirelor.common.ui.views.SingleChoiceDialog;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;

import java.util.Calendar;
import java.util.List;

class DateTimePickerResultListener implements SingleChoiceDialog.ResultListener<String> {
    final DataOperationActivity activity;

    DateTimePickerResultListener(DataOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getResult(List<String> picked) {
        // picked holds the date label, hour and minute at positions 0, 1 and 2.
        if (!activity.getString(R.string.mirelor_apricot_today).equals(picked.get(0))) {

            // The date is only applied when parsing yields exactly three parts; otherwise the
            // earlier date stays but the hour and minute are still set.
            List<Integer> yearMonthDay = AppUtils.getYearMonthDay(picked.get(0), activity);
            if (yearMonthDay.size() == 3) {
                activity.onDateSet(yearMonthDay.get(0), yearMonthDay.get(1), yearMonthDay.get(2), true);
            }
            activity.onTimeSet(AppUtils.StringParseInt(picked.get(1)), AppUtils.StringParseInt(picked.get(2)));
        } else {
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so 1 is added to get a month of 1 to 12; in March,
            // MONTH is 2 and 3 is passed.
            activity.onDateSet(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), false);
            // Example with the clock at 14:30: picking 15:00 or 14:45 is in the future and resets
            // the time to 14:30 with a toast. Picking 14:30 or 09:59 is kept as picked.
            if (AppUtils.StringParseInt(picked.get(1)) > now.get(Calendar.HOUR_OF_DAY) || (AppUtils.StringParseInt(picked.get(1)) == now.get(Calendar.HOUR_OF_DAY) && AppUtils.StringParseInt(picked.get(2)) > now.get(Calendar.MINUTE))) {
                activity.onTimeSet(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
                ToastUtils.ToastMessage(activity, R.string.data_table_add_data_error);
            } else {
                activity.onTimeSet(AppUtils.StringParseInt(picked.get(1)), AppUtils.StringParseInt(picked.get(2)));
            }
        }

        // The refresh runs on both paths, after both the date and the time have been set.
        activity.refreshData();
    }
}
