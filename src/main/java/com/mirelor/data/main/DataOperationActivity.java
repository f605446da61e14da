package com.mirelor.data.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.SingleChoiceData;
import com.mirelor.common.ui.views.SingleChoiceDialog;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adds a reading (or edits the one in the extra "data"): value, date and time, time point and
 * note. Saving stores it for the user of the extra "currentSn" (else the active user) and returns
 * "data_action" and "data" to the caller. A temporary user is then invited to sign up.
 */
public class DataOperationActivity extends BaseActivity implements View.OnClickListener {
    View shareView;
    View inviteView;
    EditText valueView;
    TextView timeView;
    Spinner pointView;
    EditText noteView;
    final Calendar time = Calendar.getInstance();
    ModelData data;
    String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_operation_activity);
        setTitle(getString(R.string.data_op_title));
        shareView = findViewById(R.id.data_op_content);
        inviteView = findViewById(R.id.data_op_invite);
        valueView = (EditText) findViewById(R.id.data_op_value);
        timeView = (TextView) findViewById(R.id.data_op_time);
        pointView = (Spinner) findViewById(R.id.data_op_point);
        noteView = (EditText) findViewById(R.id.data_op_note);
        List<String> points = new ArrayList<String>();
        for (TimePoint point : TimePoint.values()) points.add(getString(point.getResId()));
        pointView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, points));
        pointView.setSelection(TimePoint.Time_Random.ordinal());
        timeView.setOnClickListener(this);
        findViewById(R.id.data_op_save).setOnClickListener(this);
        findViewById(R.id.data_op_share).setOnClickListener(new OperationShareClickListener(this));
        inviteView.setOnClickListener(new OperationInviteClickListener(this));

        Intent intent = getIntent();
        sn = intent.getStringExtra("currentSn");
        User user = ((AppContext) getApplication()).getActiveUser();
        if (sn == null && user != null) sn = user.getSn();
        data = intent.getParcelableExtra("data");
        if (data != null) {
            sn = data.getUid();
            time.setTimeInMillis(data.getDataTime());
            valueView.setText(String.valueOf(data.getValue()));
            pointView.setSelection(data.getTimePoint().ordinal());
            noteView.setText(data.getNote());
        }
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        refreshData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_op_time) {
            showTimePicker();
        } else if (v.getId() == R.id.data_op_save) {
            save();
        }
    }

    void showTimePicker() {
        List<String> days = AppUtils.getYearDays(this);
        List<SingleChoiceData> columns = new ArrayList<SingleChoiceData>();
        String day = DateFormatUtils.formatDate(time.getTimeInMillis(), "yyyy-MM-dd");
        columns.add(new SingleChoiceData(days, days.contains(day) ? days.indexOf(day) : days.size() - 1, 3));
        columns.add(new SingleChoiceData(AppUtils.getHourNum(), time.get(Calendar.HOUR_OF_DAY), 2));
        columns.add(new SingleChoiceData(AppUtils.getMinuteNum(1), time.get(Calendar.MINUTE), 2));
        new SingleChoiceDialog(this, columns, new DateTimePickerResultListener(this)).show();
    }

    /** Sets the day (month 1-based); with checkFuture a day after today becomes today. */
    void onDateSet(int year, int month, int day, boolean checkFuture) {
        time.set(year, month - 1, day);
        Calendar now = Calendar.getInstance();
        if (checkFuture && time.after(now)) {
            time.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }
    }

    void onTimeSet(int hourOfDay, int minute) {
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, minute);
    }

    void refreshData() {
        timeView.setText(DateFormatUtils.formatDate(time.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
    }

    void save() {
        float value;
        try {
            value = Float.parseFloat(valueView.getText().toString().trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            ToastUtils.ToastMessage(this, R.string.data_op_value_error);
            return;
        }
        DataAction action = data == null ? DataAction.DATA_ACTION_ADD : DataAction.DATA_ACTION_MODIFY;
        if (data == null) {
            data = new ModelData();
            data.setUid(sn);
        }
        data.setValue(value);
        data.setDataTime(time.getTimeInMillis());
        data.setTimePoint(TimePoint.values()[pointView.getSelectedItemPosition()]);
        data.setNote(noteView.getText().toString());
        DataDbHelper db = DataDbHelper.getInstance(this);
        if (action == DataAction.DATA_ACTION_ADD) {
            db.insertData(data, true);
        } else {
            db.updateData(data, true);
        }
        Intent result = new Intent();
        result.putExtra("data_action", action.getActionId());
        result.putExtra("data", data);
        setResult(RESULT_OK, result);
        User user = ((AppContext) getApplication()).getActiveUser();
        if (user != null && user.isTemp()) {
            showLoginDialog();
        } else {
            finish();
        }
    }

    /** Asks a temporary user to sign up; the screen closes with the dialog. */
    void showLoginDialog() {
        Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.data_operation_login_dialog, null);
        view.findViewById(R.id.data_op_login).setOnClickListener(new OperationAddClickListener(this, dialog));
        view.findViewById(R.id.data_op_later).setOnClickListener(new OperationDismissClickListener(this, dialog));
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
