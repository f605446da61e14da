/*
 * Lists the active user's monitor plan as text, one "HH:MM  name" line per time point, in start
 * order. The plan comes from ReminderDatabase, so a user with no stored rows sees the default
 * plan.
 */
package com.mirelor.reminder.main;

import android.os.Bundle;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.db.MonitorPlan;
import com.mirelor.reminder.db.ReminderDatabase;

import java.util.Locale;

/**
 * The test reminder: the active user's monitor plan, one line a time point with its start time.
 */
public class ReDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_activity_details);
        setTitle(getString(R.string.reminder_details_title));
        String sn = ((AppContext) getApplicationContext()).getActiveUser().getSn();
        MonitorPlan plan = ReminderDatabase.getInstance(this).queryMonitorPlan(sn);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < plan.getPointIds().length; i++) {
            int start = plan.getStartMinutes()[i];
            // Minutes are split into hours and minutes: 630 gives "10:30". Locale.US keeps the
            // digits ASCII whatever the device language.
            text.append(String.format(Locale.US, "%02d:%02d  ", start / 60, start % 60))
                    .append(getString(TimePoint.getTimePointById(plan.getPointIds()[i]).getResId()))
                    .append('\n');
        }
        ((TextView) findViewById(R.id.reminder_plan_text)).setText(text);
    }
}
