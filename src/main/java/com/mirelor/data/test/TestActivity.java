/*
 * Walks the user through a blood test by mapping the meter driver's state to one message in a
 * single full-screen text view. It listens for the driver's state-change broadcast from onCreate
 * to onDestroy and redraws on each one. The first drawing at creation is marked as not reported,
 * so a finished state left over from before is shown as waiting for a strip instead of being saved
 * again. On a reported finish, saveResult stores a device reading for the active user, shows it
 * with its unit and sets it as the activity result, without closing the screen.
 */
package com.mirelor.data.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.DataFrom;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.device.DeviceService;

/**
 * The blood test with the audio-jack meter: it tells each step as the meter's driver reports it,
 * and when the test finishes stores the reading for the active user and returns it ("data_action",
 * "data").
 */
public class TestActivity extends BaseActivity {
    TextView stateView;

    /**
     * Every broadcast counts as a fresh report, so a finished state that arrives here is saved.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showState(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.screen_blood_test));
        stateView = new TextView(this);
        stateView.setPadding(32, 32, 32, 32);
        setContentView(stateView);
        // Registered before the first showState, so a change between the two calls is not missed;
        // onDestroy unregisters it to match.
        registerReceiver(stateReceiver, new IntentFilter(DeviceService.ACTION_STATE_CHANGED));
        // Passing false keeps a TEST_FINISH state left over from an earlier test from being stored
        // a second time when the screen opens.
        showState(false);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    /** Tells the driver's state; a finished test is stored only when the driver reports it now. */
    void showState(boolean reported) {
        DeviceService device = DeviceService.getInstance();
        // No driver instance is shown the same way as no meter plugged in.
        if (device == null) {
            stateView.setText(R.string.wait_device_insert);
            return;
        }
        switch (device.h) {
            case NOT_INSERTED:
                stateView.setText(R.string.wait_device_insert);
                break;
            // These three states all show the same prompt to insert a test strip.
            case MIRELOR_INSERTED:
            case DEVICE_CHECK_FINISH:
            case TEST_PAPER_REMOVED:
                stateView.setText(R.string.wait_paper_insert);
                break;
            case OLD_TEST_PAPER_INSERTED:
                stateView.setText(R.string.please_inset_new_paper);
                break;
            case TEST_PAPER_INSERTED:
                stateView.setText(R.string.wait_take_blood);
                break;
            case START_TEST:
                stateView.setText(R.string.wait_result);
                break;
            case TEST_FINISH:
                if (reported) {
                    // The stored value is device.i divided by 10, so 56 becomes 5.6; a save
                    // happens once for each reported TEST_FINISH broadcast.
                    saveResult(device.i / 10f);
                } else {
                    stateView.setText(R.string.wait_paper_insert);
                }
                break;
            case TEMPERATURE_LOW_ERROR:
                stateView.setText(R.string.temprature_low_error);
                break;
            case TEMPERATURE_HIGH_ERROR:
                stateView.setText(R.string.temprature_high_error);
                break;
            case VOLTAGE_LOW:
                stateView.setText(R.string.device_voltage_low);
                break;
            case TEST_TIME_OUT:
                stateView.setText(R.string.test_time_out);
                break;
            case INSERT_CHECK_ERROR:
                stateView.setText(R.string.check_device_error);
                break;
            case NEED_CALIBRATE:
                stateView.setText(R.string.device_need_calibrate);
                break;
            case UNKNOW_CAUSE_ERROR:
                stateView.setText(R.string.unknow_cause_error);
                break;
            case CREATE_PLAYER_FAIL:
                stateView.setText(R.string.create_player_fail);
                break;
            case CREATE_RECORDER_FAIL:
                stateView.setText(R.string.create_recorder_fail);
                break;
            case TIME_OUT_DEVICE_SLEEP:
                stateView.setText(R.string.device_sleep);
                break;
            // Any state not listed above shows the generic communicating text.
            default:
                stateView.setText(R.string.communicating);
                break;
        }
    }

    void saveResult(float value) {
        ModelData data = new ModelData();
        // The reading belongs to the active user's sn, read at save time. Its time is the phone's
        // clock when the broadcast is handled, not a time read from the meter.
        data.setUid(((AppContext) getApplication()).getActiveUser().getSn());
        data.setValue(value);
        data.setDataTime(System.currentTimeMillis());
        data.setDataFrom(DataFrom.DATA_FROM_DEVICE);
        DataDbHelper.getInstance(this).insertData(data, true);
        stateView.setText(DataCommon.formatDataValue(this, value) + " " + DataCommon.getDataUnit(this).getName());
        Intent result = new Intent();
        result.putExtra("data_action", DataAction.DATA_ACTION_ADD.getActionId());
        result.putExtra("data", data);
        // The result is only set and the activity is not finished, so the caller gets it when the
        // user leaves the screen, and a later save replaces it.
        setResult(RESULT_OK, result);
    }
}
