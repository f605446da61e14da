package com.mirelor.general;

import android.util.Log;

import com.mirelor.reminder.alarm.AlarmCode;

import java.util.TimerTask;

/**
 * 定时任务提醒设置任务
 *
 */
class CountdownTask extends TimerTask {
    final RecordFragment fragment;

    CountdownTask(RecordFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on the Timer thread, so the UI is only touched through uiHandler messages: TIMER_RUNNING
     * with the text, TIMER_STOP on expiry.
     */
    public void run() {
        long remaining = fragment.reminderTime - System.currentTimeMillis();
        if (fragment.SURPLUS_TIME == RecordFragment.REMINDER_PERIOD) {
            fragment.SURPLUS_TIME = remaining;
        }
        // Remaining time is capped at REMINDER_PERIOD (2 hours). A later reminder is moved to
        // now + 2h, the old time is kept as the "pre" value, the alarm is re-registered, and this
        // tick shows the capped time.
        if (remaining > RecordFragment.REMINDER_PERIOD) {
            fragment.reminderTime = System.currentTimeMillis() + RecordFragment.REMINDER_PERIOD;
            fragment.prefs.setPreReminderTime(fragment.currentSn,
                    "pre_reminder_period_time",
                    fragment.prefs.getReminderTime(fragment.currentSn, "reminder_period_time"));
            fragment.prefs.setReminderTime(fragment.currentSn, "reminder_period_time", fragment.reminderTime);

            fragment.reminderAlarm.cancelAlarm(AlarmCode.MONITOR_ALARM_CODE.getId());
            Log.e("REMIND_TEMP_TAG", "174");
            fragment.reminderAlarm.setAlarm(fragment.reminderTime, AlarmCode.MONITOR_ALARM_CODE.getId());
            fragment.SURPLUS_TIME = RecordFragment.REMINDER_PERIOD;
            remaining = RecordFragment.REMINDER_PERIOD;
        }
        // Whatever was assigned above, SURPLUS_TIME ends each tick as this tick's remaining time.
        fragment.SURPLUS_TIME = remaining;
        if (remaining >= 0) { // 还在计时时间段内
            StringBuilder sb = new StringBuilder();
            // Formats HH:MM:SS. For example, 3,725,000 ms becomes 01:02:05.
            long hour = remaining / (1000 * 60 * 60);
            sb.append(hour < 10 ? "0" + hour : hour).append(":");
            long minute = remaining % (1000 * 60 * 60) / (1000 * 60);
            sb.append(minute < 10 ? "0" + minute : minute).append(":");
            long second = remaining % (1000 * 60) / 1000;
            sb.append(second < 10 ? "0" + second : second);

            fragment.uiHandler.obtainMessage(RecordFragment.TIMER_RUNNING, sb.toString()).sendToTarget();
        } else { // 计时结束了
            // On expiry the timer is cancelled and cleared so no further ticks run. Cancelling
            // from inside run is allowed.
            if (fragment.reminderTimer != null) {
                fragment.reminderTimer.cancel();
                fragment.reminderTimer = null;
            }
            fragment.uiHandler.obtainMessage(RecordFragment.TIMER_STOP).sendToTarget();
        }
    }
}
