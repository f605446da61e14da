/*
 * Screen that shows and edits values held by the shared DeviceService instance. onCreate fetches
 * that instance, fills labels, buttons, text fields and check boxes from its fields, and registers
 * a receiver for ACTION_STATE_CHANGED broadcasts. showDeviceState redraws the labels tied to one
 * DeviceState, reading values straight from the instance. Clicks write back into the same
 * instance: they cycle two integer modes, reset two counters, or parse groups of text fields into
 * integers. The static TEST_DEBUG flag is true from the start of onCreate until onDestroy, and
 * onDestroy also removes the receiver registered in onCreate.
 */
package com.mirelor.data.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.device.DeviceService;
import com.umeng.analytics.MobclickAgent;

/**
 * Buttons are handled by this class's own onClick; each check box gets a separate listener object
 * built with this activity.
 */
public class TestDebugSetting extends BaseActivity implements View.OnClickListener {
    /**
     * Public and static, so one value is shared by every instance and readable outside this class;
     * only onCreate and onDestroy here change it.
     */
    public static boolean TEST_DEBUG = false;
    private final String logTag = "MirelorTestDebug";
    private TextView snText;
    private TextView hwVerText;
    private TextView swVerText;
    private TextView voltageText;
    private TextView temperatureText;
    private TextView speedText;
    private TextView startDirText;
    private TextView notificationText;
    private Button speedButton;
    private Button dirButton;
    private Button wakeupButton;
    private Button testStatButton;
    private Button fastMinMaxButton;
    private Button slowMinMaxButton;
    private Button volConfirmButton;
    private Button recConfirmButton;
    private EditText fastLowMinEdit;
    private EditText fastLowMaxEdit;
    private EditText fastHighMinEdit;
    private EditText fastHighMaxEdit;
    private EditText fastMinEdit;
    private EditText slowLowMinEdit;
    private EditText slowLowMaxEdit;
    private EditText slowHighMinEdit;
    private EditText slowHighMaxEdit;
    private EditText slowMinEdit;
    private EditText volEmptyEdit;
    private EditText frontEmptyEdit;
    private EditText notifyEdit;
    private EditText recTimeoutEdit;
    private EditText recCreateEdit;
    private EditText recWakeupEdit;
    private CheckBox keepPlayingBox;
    private CheckBox moveDownBox;
    private CheckBox moveUpBox;
    private CheckBox loggingBox;

    /**
     * Taken once in onCreate; every display and edit in this class reads or writes its fields
     * directly, with no copy kept here.
     */
    DeviceService device;

    /**
     * Only the views tied to the given state are redrawn, and the others keep their last text. The
     * state must not be null, because switching on a null enum throws NullPointerException, and a
     * state with no case below changes nothing. The views come from fields set in onCreate, so a
     * call before onCreate has wired them would throw.
     */
    final void showDeviceState(DeviceService.DeviceState state) {
        Log.d(logTag, "setMirelorState,state=" + state);
        switch (state) {
            case DEVICE_CHECK_FINISH:
                // device.G goes after OK: and device.F after NG:, so G=5 and F=1 give "OK:5/NG:1";
                // the same text is built in five places in this class.
                testStatButton.setText("OK:" + String.valueOf(device.G) + "/NG:"
                        + String.valueOf(device.F));
                snText.setText("SN:" + device.U);
                // %02X prints at least two upper-case hex digits, so 10 shows as "HW V:0A"; the
                // %06X below pads to six, so 4660 shows as "SW V:001234".
                hwVerText.setText(String.format("HW V:%02X", device.R));
                swVerText.setText(String.format("SW V:%06X", device.T));
                // The raw value is appended with its unit and no rounding or formatting.
                voltageText.setText(device.k + "v");
                temperatureText.setText(device.l + "℃");
                // Two lines: the localized prompt, then device.X followed by ms.
                notificationText.setText(getString(R.string.wait_paper_insert) + "\n" + device.X
                        + "ms");
                break;
            case INSERT_CHECK_ERROR:
                testStatButton.setText("OK:" + String.valueOf(device.G) + "/NG:"
                        + String.valueOf(device.F));
                notificationText.setText(R.string.check_device_error);
                break;
            case NOT_INSERTED:
                // The second line names the phone model and Android release from android.os.Build.
                notificationText.setText(getString(R.string.wait_device_insert) + "\n"
                        + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE);
                snText.setText("SN:" + device.U);
                hwVerText.setText(String.format("HW V:%02X", device.R));
                swVerText.setText(String.format("SW V:%06X", device.T));
                voltageText.setText(device.k + "v");
                temperatureText.setText(device.l + "℃");
                // Any value other than 0 or 1 is labelled Slow, so 2 and -1 both show Slow.
                if (device.s == 0)
                    speedText.setText("Fast");
                else if (device.s == 1)
                    speedText.setText("Med");
                else
                    speedText.setText("Slow");
                // H when device.Q is true, L otherwise.
                if (device.Q)
                    startDirText.setText("H");
                else
                    startDirText.setText("L");
                break;
            case MIRELOR_INSERTED:
                notificationText.setText(getString(R.string.recognizing) + "\n" + device.W + "ms");
                // Same three-way split as in NOT_INSERTED, but with the short labels SF, SM and
                // SS.
                if (device.s == 0)
                    speedText.setText("SF");
                else if (device.s == 1)
                    speedText.setText("SM");
                else
                    speedText.setText("SS");
                if (device.Q)
                    startDirText.setText("H");
                else
                    startDirText.setText("L");
                break;
            case TEST_PAPER_REMOVED:
                notificationText.setText(getString(R.string.wait_paper_insert));
                break;
            case SN_INFO:
                snText.setText("SN:" + device.U);
                break;
            case SWVER_INFO:
                swVerText.setText(String.format("SW V:%06X", device.T));
                break;
            case TEST_PAPER_INSERTED:
                notificationText.setText(R.string.wait_take_blood);
                voltageText.setText(device.k + "v");
                temperatureText.setText(device.l + "℃");
                break;
            case OLD_TEST_PAPER_INSERTED:
                notificationText.setText(R.string.please_inset_new_paper);
                break;
            case START_TEST:
                // Counts down from 10 using device.m, so m=3 shows ": 7"; an m above 10 gives a
                // negative number.
                notificationText.setText(getString(R.string.wait_result) + " : "
                        + (10 - device.m));
                break;
            case TEST_FINISH:
                // device.i, then B and device.H, then E and device.I, separated by spaces.
                notificationText.setText(device.i + " B" + device.H + " E" + device.I);
                break;
            case COMMUNICATING:
                notificationText.setText(R.string.communicating);
                // Keeps the display on while this window is visible; no code in this class clears
                // the flag again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case VOLTAGE_INFO:
                voltageText.setText(device.k + "v");
                break;
            case TEMPERATURE_INFO:
                temperatureText.setText(device.l + "℃");
                break;
            case CREATE_PLAYER_FAIL:
                notificationText.setText(R.string.create_player_fail);
                break;
            case CREATE_RECORDER_FAIL:
                notificationText.setText(R.string.create_recorder_fail);
                break;
            case UNKNOW_CAUSE_ERROR:
                notificationText.setText(R.string.unknow_cause_error);
                break;
            case TEMPERATURE_LOW_ERROR:
                // Each of these four error states first refreshes the whole info panel, then
                // replaces the notification with its own message.
                snText.setText("SN:" + device.U);
                hwVerText.setText(String.format("HW V:%02X", device.R));
                swVerText.setText(String.format("SW V:%06X", device.T));
                voltageText.setText(device.k + "v");
                temperatureText.setText(device.l + "℃");
                notificationText.setText(R.string.temprature_low_error);
                break;
            case TEMPERATURE_HIGH_ERROR:
                snText.setText("SN:" + device.U);
                hwVerText.setText(String.format("HW V:%02X", device.R));
                swVerText.setText(String.format("SW V:%06X", device.T));
                voltageText.setText(device.k + "v");
                temperatureText.setText(device.l + "℃");
                notificationText.setText(R.string.temprature_high_error);
                break;
            case VOLTAGE_LOW:
                snText.setText("SN:" + device.U);
                hwVerText.setText(String.format("HW V:%02X", device.R));
                swVerText.setText(String.format("SW V:%06X", device.T));
                voltageText.setText(device.k + "v");
                temperatureText.setText(device.l + "℃");
                notificationText.setText(R.string.device_voltage_low);
                break;
            case NEED_CALIBRATE:
                snText.setText("SN:" + device.U);
                hwVerText.setText(String.format("HW V:%02X", device.R));
                swVerText.setText(String.format("SW V:%06X", device.T));
                voltageText.setText(device.k + "v");
                temperatureText.setText(device.l + "℃");
                notificationText.setText(R.string.device_need_calibrate);
                break;
            case TIME_OUT_DEVICE_SLEEP:
                notificationText.setText(R.string.device_sleep);
                break;
            case TEST_TIME_OUT:
                notificationText.setText(R.string.test_time_out);
                break;
        }
    }
    /**
     * Built with a reference to this activity. It is registered in onCreate only when a
     * DeviceService instance exists, and unregistered in onDestroy.
     */
    private BroadcastReceiver stateReceiver = new DeviceStateReceiver(this);

    /**
     * Acts on the clicked view's id, and each change goes straight into the shared instance with
     * no separate save step. Whatever the branch, the keyboard is then hidden if an EditText has
     * focus, even after a parse failure.
     */
    @Override
    public void onClick(View v) {
        Log.i("DeviceDebug", "Btn clicked!" + v.getId());
        try {
            switch (v.getId()) {
                // If device.u already holds a value outside 0..3, no branch matches and neither
                // the value nor the label changes.
                case R.id.btn_speed:
                    // Cycles speed mode 0 (SA) -> 1 (SF) -> 2 (SM) -> 3 (SS) -> 0
                    if (device.u == 0) {
                        device.u = 1;
                        speedButton.setText("SF");
                    } else if (device.u == 1) {
                        device.u = 2;
                        speedButton.setText("SM");
                    } else if (device.u == 2) {
                        device.u = 3;
                        speedButton.setText("SS");
                    } else if (device.u == 3) {
                        device.u = 0;
                        speedButton.setText("SA");
                    }
                    break;
                // A device.P outside 0..2 matches no branch, so the click leaves the value and the
                // label as they are.
                case R.id.btn_dir:
                    // Cycles direction mode 0 (DA) -> 1 (HF) -> 2 (LF) -> 0
                    if (device.P == 0) {
                        device.P = 1;
                        dirButton.setText("HF");
                    } else if (device.P == 1) {
                        device.P = 2;
                        dirButton.setText("LF");
                    } else if (device.P == 2) {
                        device.P = 0;
                        dirButton.setText("DA");
                    }
                    break;
                case R.id.btn_wakeup:
                    // Calls wakeupDevice on the shared instance; no view is updated in this
                    // branch.
                    device.wakeupDevice();
                    break;
                case R.id.btn_test_stat:
                    // Zeroes both counters and redraws the button at once, so it reads OK:0/NG:0.
                    device.F = 0;
                    device.G = 0;
                    testStatButton.setText("OK:" + String.valueOf(device.G) + "/NG:"
                            + String.valueOf(device.F));
                    break;
                case R.id.btn_fast_min_max_confirm:
                    // Fields are parsed in order and each result is stored at once. With "12" then
                    // "" in the first two fields, r[0][0] becomes 12 and the later columns keep
                    // their old values. Integer.valueOf accepts a leading sign but rejects spaces,
                    // decimals and values beyond int range. Columns 4 and 5 are never written by
                    // this screen.
                    device.r[0][0] = Integer.valueOf(fastLowMinEdit.getText().toString());
                    device.r[0][1] = Integer.valueOf(fastLowMaxEdit.getText().toString());
                    device.r[0][2] = Integer.valueOf(fastHighMinEdit.getText().toString());
                    device.r[0][3] = Integer.valueOf(fastHighMaxEdit.getText().toString());
                    device.r[0][6] = Integer.valueOf(fastMinEdit.getText().toString());
                    break;
                case R.id.btn_slow_min_max_confirm:
                    // Same order and partial-write rule as the fast group, on row 1.
                    device.r[1][0] = Integer.valueOf(slowLowMinEdit.getText().toString());
                    device.r[1][1] = Integer.valueOf(slowLowMaxEdit.getText().toString());
                    device.r[1][2] = Integer.valueOf(slowHighMinEdit.getText().toString());
                    device.r[1][3] = Integer.valueOf(slowHighMaxEdit.getText().toString());
                    device.r[1][6] = Integer.valueOf(slowMinEdit.getText().toString());
                    break;
                case R.id.btn_vol_confirm:
                    // Three plain integers; as above, a bad entry leaves that field and the ones
                    // after it unchanged.
                    device.w = Integer.valueOf(volEmptyEdit.getText().toString());
                    device.y = Integer.valueOf(frontEmptyEdit.getText().toString());
                    device.z = Integer.valueOf(notifyEdit.getText().toString());
                    break;
                case R.id.btn_rec_confirm:
                    // Same partial-write rule: a bad entry stops the writes at that field.
                    device.B = Integer.valueOf(recTimeoutEdit.getText().toString());
                    device.C = Integer.valueOf(recCreateEdit.getText().toString());
                    device.D = Integer.valueOf(recWakeupEdit.getText().toString());
                    break;
            }
        } catch (NumberFormatException e) {
            // An empty field, or one that is not a whole number, stops the parsing there.
            ToastUtils.ToastMessage(this, R.string.test_debug_not_a_number);
        }
        // 隐藏键盘
        View view = getCurrentFocus();
        // Focus is cleared first, then the soft keyboard is hidden through that view's window
        // token; flag 0 requests no special hide behaviour.
        if (view != null && view instanceof EditText) {
            view.clearFocus();
            //将输入状态隐藏
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Order matters here: the instance must exist before any view is filled from it, and initial
     * values are set before the check-box listeners are attached. Without an instance the activity
     * closes at once, and nothing is inflated or registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before the instance check, so it is true even on the path
        // that calls finish(); onDestroy still runs after that and clears it.
        TEST_DEBUG = true;

        super.onCreate(savedInstanceState);
        device = DeviceService.getInstance();
        if (device == null) {
            // stateReceiver stays unregistered on this path, which is why onDestroy guards its
            // unregister call.
            finish();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.device_test_debug, null);
            setContentView(view);
            AppUtils.setViewMargin(this, view);
            // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("test");
            notificationText = (TextView)findViewById(R.id.notification);
            snText = (TextView)findViewById(R.id.test_sn);
            swVerText = (TextView)findViewById(R.id.test_swver);
            hwVerText = (TextView)findViewById(R.id.test_hwver);
            voltageText = (TextView)findViewById(R.id.test_voltage);
            temperatureText = (TextView)findViewById(R.id.test_temperature);
            speedText = (TextView)findViewById(R.id.test_speed);
            startDirText = (TextView)findViewById(R.id.test_start_dir);
            speedButton = (Button)findViewById(R.id.btn_speed);
            dirButton = (Button)findViewById(R.id.btn_dir);
            wakeupButton = (Button)findViewById(R.id.btn_wakeup);
            testStatButton = (Button)findViewById(R.id.btn_test_stat);
            fastMinMaxButton = (Button)findViewById(R.id.btn_fast_min_max_confirm);
            slowMinMaxButton = (Button)findViewById(R.id.btn_slow_min_max_confirm);
            volConfirmButton = (Button)findViewById(R.id.btn_vol_confirm);
            recConfirmButton = (Button)findViewById(R.id.btn_rec_confirm);
            // All eight buttons share onClick, which tells them apart by view id.
            speedButton.setOnClickListener(this);
            dirButton.setOnClickListener(this);
            wakeupButton.setOnClickListener(this);
            testStatButton.setOnClickListener(this);
            fastMinMaxButton.setOnClickListener(this);
            slowMinMaxButton.setOnClickListener(this);
            volConfirmButton.setOnClickListener(this);
            recConfirmButton.setOnClickListener(this);

            fastLowMinEdit = (EditText)findViewById(R.id.edit_fast_low_min);
            fastLowMaxEdit = (EditText)findViewById(R.id.edit_fast_low_max);
            fastHighMinEdit = (EditText)findViewById(R.id.edit_fast_high_min);
            fastHighMaxEdit = (EditText)findViewById(R.id.edit_fast_high_max);
            fastMinEdit = (EditText)findViewById(R.id.edit_fast_min);
            slowLowMinEdit = (EditText)findViewById(R.id.edit_slow_low_min);
            slowLowMaxEdit = (EditText)findViewById(R.id.edit_slow_low_max);
            slowHighMinEdit = (EditText)findViewById(R.id.edit_slow_high_min);
            slowHighMaxEdit = (EditText)findViewById(R.id.edit_slow_high_max);
            slowMinEdit = (EditText)findViewById(R.id.edit_slow_min);
            volEmptyEdit = (EditText)findViewById(R.id.edit_vol_empty);
            frontEmptyEdit = (EditText)findViewById(R.id.edit_front_empty);
            notifyEdit = (EditText)findViewById(R.id.edit_notify);
            recTimeoutEdit = (EditText)findViewById(R.id.edit_rec_timeout);
            recCreateEdit = (EditText)findViewById(R.id.edit_rec_create);
            recWakeupEdit = (EditText)findViewById(R.id.edit_rec_wakeup);

            // Places the cursor at the end of each field's text as it stands at this point, before
            // the values from the instance are written below.
            Selection.setSelection(fastLowMinEdit.getText(), fastLowMinEdit.getText().length());
            Selection.setSelection(fastLowMaxEdit.getText(), fastLowMaxEdit.getText().length());
            Selection.setSelection(fastHighMinEdit.getText(), fastHighMinEdit.getText().length());
            Selection.setSelection(fastHighMaxEdit.getText(), fastHighMaxEdit.getText().length());
            Selection.setSelection(fastMinEdit.getText(), fastMinEdit.getText().length());
            Selection.setSelection(slowLowMinEdit.getText(), slowLowMinEdit.getText().length());
            Selection.setSelection(slowLowMaxEdit.getText(), slowLowMaxEdit.getText().length());
            Selection.setSelection(slowHighMinEdit.getText(), slowHighMinEdit.getText().length());
            Selection.setSelection(slowHighMaxEdit.getText(), slowHighMaxEdit.getText().length());
            Selection.setSelection(slowMinEdit.getText(), slowMinEdit.getText().length());
            Selection.setSelection(volEmptyEdit.getText(), volEmptyEdit.getText().length());
            Selection.setSelection(frontEmptyEdit.getText(), frontEmptyEdit.getText().length());
            Selection.setSelection(notifyEdit.getText(), notifyEdit.getText().length());
            Selection.setSelection(recTimeoutEdit.getText(), recTimeoutEdit.getText().length());
            Selection.setSelection(recCreateEdit.getText(), recCreateEdit.getText().length());
            Selection.setSelection(recWakeupEdit.getText(), recWakeupEdit.getText().length());

            keepPlayingBox = (CheckBox)findViewById(R.id.keepplaying);
            moveDownBox = (CheckBox)findViewById(R.id.movedown);
            moveUpBox = (CheckBox)findViewById(R.id.moveup);
            loggingBox = (CheckBox)findViewById(R.id.logging);

            // Labels follow the same 0..3 order as the onClick cycle; any other value keeps the
            // layout's own text.
            if (device.u == 0)
                speedButton.setText("SA");
            else if (device.u == 1)
                speedButton.setText("SF");
            else if (device.u == 2)
                speedButton.setText("SM");
            else if (device.u == 3)
                speedButton.setText("SS");
            // Same 0..2 order as onClick; any other value keeps the layout's text.
            if (device.P == 0)
                dirButton.setText("DA");
            else if (device.P == 1)
                dirButton.setText("HF");
            else if (device.P == 2)
                dirButton.setText("LF");

            testStatButton.setText("OK:" + String.valueOf(device.G) + "/NG:" + String.valueOf(device.F));
            // Each field shows the value its confirm button writes back, so r[0][6] appears in
            // fastMinEdit and is stored from it again.
            fastLowMinEdit.setText(String.valueOf(device.r[0][0]));
            fastLowMaxEdit.setText(String.valueOf(device.r[0][1]));
            fastHighMinEdit.setText(String.valueOf(device.r[0][2]));
            fastHighMaxEdit.setText(String.valueOf(device.r[0][3]));
            fastMinEdit.setText(String.valueOf(device.r[0][6]));

            slowLowMinEdit.setText(String.valueOf(device.r[1][0]));
            slowLowMaxEdit.setText(String.valueOf(device.r[1][1]));
            slowHighMinEdit.setText(String.valueOf(device.r[1][2]));
            slowHighMaxEdit.setText(String.valueOf(device.r[1][3]));
            slowMinEdit.setText(String.valueOf(device.r[1][6]));

            volEmptyEdit.setText(String.valueOf(device.w));
            frontEmptyEdit.setText(String.valueOf(device.y));
            notifyEdit.setText(String.valueOf(device.z));

            recTimeoutEdit.setText(String.valueOf(device.B));
            recCreateEdit.setText(String.valueOf(device.C));
            recWakeupEdit.setText(String.valueOf(device.D));

            // Checked state is set before the listener is attached, so filling the box does not
            // fire its listener.
            keepPlayingBox.setChecked(device.N);
            keepPlayingBox.setOnCheckedChangeListener(new KeepPlayingListener(this));
            moveDownBox.setChecked(device.K);
            moveDownBox.setOnCheckedChangeListener(new MoveDownListener(this));
            moveUpBox.setChecked(device.L);
            moveUpBox.setOnCheckedChangeListener(new MoveUpListener(this));
            loggingBox.setChecked(device.O);
            loggingBox.setOnCheckedChangeListener(new LoggingListener(this));

            // Only DeviceService.ACTION_STATE_CHANGED broadcasts reach stateReceiver.
            IntentFilter deviceChangeFilter = new IntentFilter();
            deviceChangeFilter.addAction(DeviceService.ACTION_STATE_CHANGED);
            Log.d(logTag, "register DeviceChangeReceiver");
            registerReceiver(stateReceiver, deviceChangeFilter);

            // Draws the screen once from device.h right away, instead of waiting for the next
            // broadcast.
            showDeviceState(device.h);
            // Writes the same counter text as before, because showDeviceState sets it only for
            // DEVICE_CHECK_FINISH and INSERT_CHECK_ERROR.
            testStatButton.setText("OK:" + String.valueOf(device.G) + "/NG:"
                    + String.valueOf(device.F));
        }

    }

    /**
     * This method is called when the Activity is destroyed.
     */
    @Override
    protected void onDestroy() {

        TEST_DEBUG = false;
        // -- Unregister receiver
        try{
            // Throws IllegalArgumentException when the receiver was never registered, as on the
            // finish() path in onCreate; the empty catch swallows it so super.onDestroy still
            // runs.
            unregisterReceiver(stateReceiver);
        }catch(Exception e ){}
        super.onDestroy();
    }

    /**
     * The up arrow closes this screen and reports the item as handled; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Reports the pause to the analytics library after the superclass has handled it; onResume
     * makes the matching call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
