/*
 * Runs the pen's factory recovery screen: a tip with a start button, a Bluetooth prompt and a
 * recovering view with a countdown. startRecovery sets BLETestService.OTA_NEW_VERSION. It then
 * shows the recovering view and posts timeoutTask if Bluetooth is on, or shows the Bluetooth
 * prompt otherwise. onActionReceive handles actions 71 and 72: it re-checks Bluetooth and restarts
 * the countdown, or opens route 25015. The not-connect dialog's retry restarts the countdown;
 * onDestroy clears the flag and removes any pending task.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.insulink.module.InsulinkModule;
import com.mirelor.mybledemo.main.BLETestService;

public class InsulinkRecoveryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout tipLayout;
    private LinearLayout recoveringLayout;
    private Button recoveryButton;
    private GifView gifView;
    private TextView faqView;
    private AppContext appContext;
    private LinearLayout bluetoothLayout;
    private Button openBluetoothButton;


    TextView progressText;
    TextView stateView;
    private BluetoothAdapter bluetoothAdapter;
    private Dialog notConnectDialog;
    private final String logTag = "InsulinkRecoveryActivity";
    FrameLayout progressLayout;

    /**
     * Starts at 60 and is set back to 60 when action 71 restarts the countdown.
     */
    int retryCount = 60;
    /**
     * Created with the activity, so posted tasks run on the thread that built it, where the views
     * live.
     */
    Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks can drop it before it is posted again.
     */
    Runnable timeoutTask = new RecoveryCountdownTask(this);

    private void initViews(){
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        recoveringLayout = (LinearLayout) findViewById(R.id.ll_recovering);
        recoveryButton = (Button) findViewById(R.id.btn_recovery);
        recoveryButton.setOnClickListener(this);
        progressText = (TextView) findViewById(R.id.progress_text);
        stateView = (TextView) findViewById(R.id.state);
        faqView = (TextView) findViewById(R.id.tv_faq);
        faqView.setOnClickListener(this);
        faqView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        faqView.getPaint().setAntiAlias(true);

        gifView = (GifView) findViewById(R.id.gv_recovery);

        gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
        gifView.setGifImage(R.drawable.insulink_recovering);
        bluetoothLayout = (LinearLayout)findViewById(R.id.blue_booth_layout);
        openBluetoothButton = (Button) findViewById(R.id.open_bluetooth);
        openBluetoothButton.setOnClickListener(this);
        progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
    }
    private void startRecovery(){
        // Set before the Bluetooth check, so it stays true even when the Bluetooth prompt is shown
        // instead.
        BLETestService.OTA_NEW_VERSION = true;
        tipLayout.setVisibility(View.GONE);
        // Bluetooth state decides which of the two layouts shows.
        bluetoothAdapter  = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter.isEnabled()){
            bluetoothLayout.setVisibility(View.GONE);
            recoveringLayout.setVisibility(View.VISIBLE);
            startCountdown();
        }else{
            bluetoothLayout.setVisibility(View.VISIBLE);
            recoveringLayout.setVisibility(View.GONE);
            // Drops a countdown that may still be queued from an earlier attempt while Bluetooth
            // is off.
            handler.removeCallbacks(timeoutTask);
        }
    }
    /**
     * Builds the not-connect dialog, whose retry and help views report clicks to onClick; it is
     * shown only when isShow() returns true.
     */
    final void showNotConnectDialog(){

        notConnectDialog = new Dialog(InsulinkRecoveryActivity.this,R.style.WheelDialog2);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_not_connect, null);
        notConnectDialog.setContentView(view);

        Button retryButton = (Button)view.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);
        TextView helpTextView = (TextView)view.findViewById(R.id.help_tv);
        helpTextView.setOnClickListener(this);
        helpTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpTextView.getPaint().setAntiAlias(true);

        Window window = notConnectDialog.getWindow();
        LayoutParams lp = window.getAttributes();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // Offsets the window by the screen height before it is shown full width.
        lp.y = display.getHeight();

        notConnectDialog.setContentView(view);
        if(isShow()){
            notConnectDialog.show();
            notConnectDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

    }

    private void startCountdown(){
        // post, not postDelayed: the first tick runs on the next pass of the message queue.
        handler.post(timeoutTask);
    }

    @Override
    public void onActionReceive(int action,Bundle b){
        super.onActionReceive(action, b);
        if(action == 71){
            // Acts only after recovery has started, since only startRecovery hides the tip layout.
            if(tipLayout.getVisibility() != View.VISIBLE){
                bluetoothAdapter  = BluetoothAdapter.getDefaultAdapter();
                if(bluetoothAdapter.isEnabled()){
                    // Restarts from 60; any queued tick is removed before the task is posted
                    // again.
                    retryCount = 60;
                    bluetoothLayout.setVisibility(View.GONE);
                    recoveringLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(timeoutTask);
                    handler.post(timeoutTask);
                }else{
                    handler.removeCallbacks(timeoutTask);
                    recoveringLayout.setVisibility(View.GONE);
                    bluetoothLayout.setVisibility(View.VISIBLE);
                }

            }

        }else if(action == 72){
            InsulinkModule.getInstance(appContext).showActivity(25015);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recovery:
                startRecovery();
                break;
            case R.id.tv_faq:
                ActivityRouter.getInstance(appContext).showActivity(25011);
                break;
            case R.id.open_bluetooth:
                // Nothing here re-checks Bluetooth; that happens in onActionReceive for action 71.
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            case R.id.retry_button:
                // Shows the searching text and the progress view again, restarts the countdown and
                // closes the dialog.
                stateView.setText(getString(R.string.searching));
                progressLayout.setVisibility(View.VISIBLE);
                handler.removeCallbacks(timeoutTask);
                handler.post(timeoutTask);
                if(notConnectDialog != null && notConnectDialog.isShowing()){
                    notConnectDialog.dismiss();
                }
                break;
            case R.id.help_tv:

                // Opens the same route as the page's FAQ link, then closes the dialog.
                ActivityRouter.getInstance(this).showActivity(25011);
                if(notConnectDialog != null && notConnectDialog.isShowing()){
                    notConnectDialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insulink_recovery);
        setNeedBroadcast(true);
        appContext = (AppContext) getApplicationContext();
        initViews();
        Bundle b = this.getIntent().getExtras();
        if(b != null){
            String from = b.getString("from");
            // Coming from "update" skips the tip and starts recovery at once.
            if(from.equals("update"))
                startRecovery();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in startRecovery and stops the countdown.
        BLETestService.OTA_NEW_VERSION = false;
        handler.removeCallbacks(timeoutTask);
    }

}
