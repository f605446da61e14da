/*
 * Edits one ModelData in place: the form fields, the time Calendar and the picked items all write
 * into data, and save stores it and returns it. A reading from the extra keeps its own uid and id,
 * so save updates it. A new one gets the resolved serial and an id of 0, so save inserts it. The
 * time and item controls only change state, and the refresh methods redraw their labels.
 */
package com.mirelor.data.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.SingleChoiceData;
import com.mirelor.common.ui.views.SingleChoiceDialog;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.study.act.TabHostActivity;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Adds a reading (or edits the one in the extra "data"): value, date and time, time point, note
 * and the foods, sports and drugs picked in TabHostActivity. Saving stores it for the user of the
 * extra "currentSn" (else the active user) and returns "data_action" and "data" to the caller. A
 * temporary user is then invited to sign up.
 */
public class DataOperationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code of the item picker; onActivityResult ignores every other code.
     */
    static final int PICK_ITEMS = 1;
    View shareView;
    View inviteView;
    EditText valueView;
    TextView timeView;
    Spinner pointView;
    EditText noteView;
    TextView itemsView;
    /**
     * Date and time being edited. onCreate zeroes the seconds and milliseconds, so stored times
     * always fall on a whole minute.
     */
    final Calendar time = Calendar.getInstance();
    /**
     * The reading being edited or created. Picked items are added to it straight away, before
     * save.
     */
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
        itemsView = (TextView) findViewById(R.id.data_op_items);
        List<String> points = new ArrayList<String>();
        // Spinner positions follow the order of TimePoint.values(), which lets save turn a
        // position back into a TimePoint; a new reading starts at Time_Random.
        for (TimePoint point : TimePoint.values()) points.add(getString(point.getResId()));
        pointView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, points));
        pointView.setSelection(TimePoint.Time_Random.ordinal());
        timeView.setOnClickListener(this);
        itemsView.setOnClickListener(this);
        findViewById(R.id.data_op_save).setOnClickListener(this);
        findViewById(R.id.data_op_share).setOnClickListener(new OperationShareClickListener(this));
        inviteView.setOnClickListener(new OperationInviteClickListener(this));

        Intent intent = getIntent();
        sn = intent.getStringExtra("currentSn");
        User user = ((AppContext) getApplication()).getActiveUser();
        // The user comes from the extra, else from the active user. An edited reading's own uid
        // below takes precedence over both.
        if (sn == null && user != null) sn = user.getSn();
        data = intent.getParcelableExtra("data");
        if (data != null) {
            sn = data.getUid();
            time.setTimeInMillis(data.getDataTime());
            valueView.setText(String.valueOf(data.getValue()));
            pointView.setSelection(data.getTimePoint().ordinal());
            noteView.setText(data.getNote());
        } else {
            data = new ModelData();
            data.setUid(sn);
        }
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        refreshData();
        showItems();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_op_time) {
            showTimePicker();
        } else if (v.getId() == R.id.data_op_save) {
            save();
        } else if (v.getId() == R.id.data_op_items) {
            startActivityForResult(new Intent(this, TabHostActivity.class), PICK_ITEMS);
        }
    }

    /** Adds the foods, sports and drugs picked in TabHostActivity to the reading; a cancel adds none. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled pick or any other request leaves the reading unchanged.
        if (requestCode != PICK_ITEMS || resultCode != RESULT_OK) return;
        List<StorageBean> beans = result.getParcelableArrayListExtra("storageBeans");
        // Each pick is appended, so picking the same items twice adds them twice. Type "drug" goes
        // to drugs, "food" goes to foods, and any other type, sport included, goes to sports as a
        // ModelFood.
        for (StorageBean bean : beans) {
            if ("drug".equals(bean.getType())) {
                ModelDrug drug = new ModelDrug();
                drug.setName(bean.getName());
                data.getDrugList().add(drug);
            } else {
                ModelFood item = new ModelFood();
                item.setName(bean.getName());
                ("food".equals(bean.getType()) ? data.getFoodList() : data.getSportList()).add(item);
            }
        }
        showItems();
    }

    /** Shows the names of the reading's foods, sports and drugs on the control that picks them. */
    void showItems() {
        List<String> names = new ArrayList<String>();
        // The casts require the food and sport lists to hold ModelFood and the drug list to hold
        // ModelDrug, which is how onActivityResult fills them.
        for (ModelDataBase food : data.getFoodList()) names.add(((ModelFood) food).getName());
        for (ModelDataBase sport : data.getSportList()) names.add(((ModelFood) sport).getName());
        for (ModelDataBase drug : data.getDrugList()) names.add(((ModelDrug) drug).getName());
        names.removeAll(Collections.singleton(null)); // a food photo has no name
        itemsView.setText(TextUtils.join(", ", names));
    }

    void showTimePicker() {
        List<String> days = AppUtils.getYearDays(this);
        List<SingleChoiceData> columns = new ArrayList<SingleChoiceData>();
        String day = DateFormatUtils.formatDate(time.getTimeInMillis(), "yyyy-MM-dd");
        // The day column preselects the reading's day, or the last listed day when that day is not
        // in the list.
        columns.add(new SingleChoiceData(days, days.contains(day) ? days.indexOf(day) : days.size() - 1, 3));
        // The hour and minute columns preselect the current values by index, so both lists must
        // start at 0.
        columns.add(new SingleChoiceData(AppUtils.getHourNum(), time.get(Calendar.HOUR_OF_DAY), 2));
        columns.add(new SingleChoiceData(AppUtils.getMinuteNum(1), time.get(Calendar.MINUTE), 2));
        new SingleChoiceDialog(this, columns, new DateTimePickerResultListener(this)).show();
    }

    /** Sets the day (month 1-based); with checkFuture a day after today becomes today. */
    void onDateSet(int year, int month, int day, boolean checkFuture) {
        // Calendar months are 0-based, so month 3 is stored as index 2.
        time.set(year, month - 1, day);
        Calendar now = Calendar.getInstance();
        // Only the date is reset; the hour and minute stay, so a time later today is kept.
        if (checkFuture && time.after(now)) {
            time.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }
    }

    void onTimeSet(int hourOfDay, int minute) {
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, minute);
    }

    void refreshData() {
        // Updates only the label, so it must be called after each change of time for that change
        // to show.
        timeView.setText(DateFormatUtils.formatDate(time.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
    }

    void save() {
        float value;
        try {
            // Text that is not a number becomes 0, so empty text, letters, 0 and negatives all get
            // the same message, while " 6.4 " parses to 6.4 after the trim.
            value = Float.parseFloat(valueView.getText().toString().trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            ToastUtils.ToastMessage(this, R.string.data_op_value_error);
            return;
        }
        // An id of 0 means the reading was never stored, so it is inserted; any other id updates
        // it. The action is decided before any field is written.
        DataAction action = data.getId() == 0 ? DataAction.DATA_ACTION_ADD : DataAction.DATA_ACTION_MODIFY;
        data.setValue(value);
        data.setDataTime(time.getTimeInMillis());
        // Maps the spinner position back through the same values() order used to fill it.
        data.setTimePoint(TimePoint.values()[pointView.getSelectedItemPosition()]);
        data.setNote(noteView.getText().toString());
        DataDbHelper db = DataDbHelper.getInstance(this);
        if (action == DataAction.DATA_ACTION_ADD) {
            db.insertData(data, true);
        } else {
            db.updateData(data, true);
        }
        Intent result = new Intent();
        // The caller receives the action id and the reading, so it can add, or replace, that
        // reading in its own list.
        result.putExtra("data_action", action.getActionId());
        result.putExtra("data", data);
        // The result is set before the sign-up dialog, so the caller receives it however the
        // dialog ends.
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
        // Finishing on dismiss closes the screen however the dialog is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
