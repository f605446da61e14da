/*
 * Runs the screen that searches for and binds a Bluetooth device. Launch extras set the title and
 * mode. If Bluetooth is on, searchRunnable counts down on the handler while broadcast actions,
 * delivered through BaseActivity once setNeedBroadcast is on, report progress. Action 69 delivers
 * the found device: an unknown one switches to the bind success layout, while one already stored
 * for the active user gets flag 1 when it matches the uuid the screen was opened for. Back and
 * onDestroy set that flag to 0 while finishOnExit still holds.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.module.InsulinkModule;
import com.mirelor.mybledemo.insulink.BluetoothLeService;
import com.mirelor.mybledemo.main.BLETestService;
import com.mirelor.mybledemo.main.BLETools;

import java.util.ArrayList;

public class ConnectInsulinkActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout blueToothLayout;
	private LinearLayout searchLayout;
	private GifView helpGif;
	private Button openBluetoothButton;
	private BluetoothAdapter bluetoothAdapter;
	private LinearLayout bindSuccessLayout;
	private Button setOtherInfoButton;
	private final String TAG = "BLEMainActivity";
	private AppContext appContext;
	FrameLayout progressLayout;
	/**
	 * 多久没有搜索到要连接设备断开连接，超时连接失败
	 */
	int timeoutSeconds = 60;
	TextView stateText;
	Handler handler = new Handler();
	private Context context;
	/**
	 * Holds the uuid of the device delivered by action 69. It stays empty until then, which
	 * disables the set_otherInfo button and the flag resets.
	 */
	private String boundUuid = null;
	private ModelInsulink insulink;
	private ModelInsulink defaultInsulink = new ModelInsulink();
	private ArrayList<ModelInsulinkPlan> plans;
	/**
	 * Uuid passed in the launch extras whenever "from" is not "record".
	 */
	private String fromUuid = null;
	/**
	 * Read from the "isfinish" extra. While it is true, leaving the screen sets the matching
	 * stored device's flag to 0; it is cleared once a flag has been written.
	 */
	private boolean finishOnExit = false;
	TextView progressText;
	/**
	 * Set when action 69 finds an already stored device; onResume then resets the state text.
	 */
	private boolean connectedFlag = false;
	/**
	 * Set when the user is sent to Bluetooth settings, so that onResume rechecks the adapter on
	 * return.
	 */
	private boolean waitingBluetoothSettings = false;
	private ArrayList<ModelInsulink> insulinks = new ArrayList<ModelInsulink>();
	TextView failToConnectView;
	private TextView successNotFlashView;
	private Dialog notConnectDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connnect_insulink);
		setTitle(getString(R.string.bond_insulink));
		// Turns on delivery of broadcast actions to onActionReceive.
		setNeedBroadcast(true);
		// initViews must run first, because initData writes to the state text and layouts that
		// initViews looks up.
		initViews();
		initData();
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			String from = extras.getString("from");
			// Any other or missing "from" value, including "add_device", takes the else branch and
			// reads the uuid and isfinish extras.
			if(!StringUtils.isEmpty(from)&&from.equals("record")){
				setTitle(getString(R.string.sync_title));
				setRightIcon(R.string.icon_string_setting, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent openBluetooth = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivity(openBluetooth);
					}
				}, true);
			}else{
				fromUuid = extras.getString("uuid");
				finishOnExit = extras.getBoolean("isfinish");
			}
			String purpose = extras.getString("from");
			if(!TextUtils.isEmpty(purpose)){
				if(purpose.equals("to_update_insulink")){
					setTitle(getString(R.string.firmware_upgrade));
				}else if("add_device".equals(purpose)){
					// Global binding flag; onDestroy clears it.
					BLETools.IS_PERFORM_BINDING = true;
				}
			}
		
		}
		context = this;
		appContext = (AppContext) context.getApplicationContext();
		insulinks = InsulinkDao.getInstance(context).queryModelInsulinkBySN(appContext.getActiveUser().getSn());

		
		plans = new ArrayList<ModelInsulinkPlan>();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// With Bluetooth on, the countdown starts at once; with it off, the layout with the
		// open-Bluetooth button is shown instead.
		if (bluetoothAdapter.isEnabled()) {
			stateText.setText(getString(R.string.searching));
			searchLayout.setVisibility(View.VISIBLE);
			blueToothLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			handler.post(searchRunnable);
		} else {
			handler.removeCallbacks(searchRunnable);
			searchLayout.setVisibility(View.GONE);
			blueToothLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
		}

	}

	private void initViews() {
		blueToothLayout = (LinearLayout) findViewById(R.id.blue_booth_layout);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		helpGif = (GifView) findViewById(R.id.insulink_help_gif);
		helpGif.setGifImage(R.drawable.search);
		
		failToConnectView = (TextView) findViewById(R.id.fail_to_connect);
		failToConnectView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		failToConnectView.getPaint().setAntiAlias(true);
		
		failToConnectView.setOnClickListener(this);
		progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
		progressText = (TextView) findViewById(R.id.progress_text);
		
		openBluetoothButton = (Button) findViewById(R.id.open_bluetooth);
		openBluetoothButton.setOnClickListener(this);

		bindSuccessLayout = (LinearLayout) findViewById(R.id.bind_success_layout);
		stateText = (TextView) findViewById(R.id.state);
		setOtherInfoButton = (Button) findViewById(R.id.set_otherInfo);
		successNotFlashView = (TextView) findViewById(R.id.success_not_flash);
		successNotFlashView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		successNotFlashView.getPaint().setAntiAlias(true);
		
		setOtherInfoButton.setOnClickListener(this);
		successNotFlashView.setOnClickListener(this);
	}

	/**
	 * Ticks once a second and lowers timeoutSeconds by one each time. From 60, the first tick
	 * shows 59 and the 60th tick shows the failure dialog, resets the count to 60 for a retry and
	 * stops posting. Action 71 also resets the count to 60.
	 */
	Runnable searchRunnable = new Runnable() {

		@Override
		public void run() {
			stateText.setText(getString(R.string.searching));
			timeoutSeconds--;
			if (timeoutSeconds == 0) {
				timeoutSeconds = 60;
				stateText.setText(getString(R.string.connect_fail));
				progressLayout.setVisibility(View.GONE);
				showNotConnectDialog();
			} else {
				progressText.setText(getString(R.string.second,timeoutSeconds));
				handler.postDelayed(this, 1000);
			}
		}
	};
	final void showNotConnectDialog(){
		// A new dialog is built on each timeout; its retry and help views call this activity's
		// onClick.
		notConnectDialog = new Dialog(this, R.style.WheelDialog2);
		View root = this.getLayoutInflater().inflate(R.layout.dialog_not_connect, null);
		notConnectDialog.setContentView(root);
		Button button = (Button) root.findViewById(R.id.retry_button);
		button.setOnClickListener(this);
		
		TextView helpView = (TextView) root.findViewById(R.id.help_tv);
		helpView.setOnClickListener(this);
		helpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		helpView.getPaint().setAntiAlias(true);
		Window dialogWindow = notConnectDialog.getWindow();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		params.y=windowManager.getDefaultDisplay().getHeight();
		notConnectDialog.setContentView(root);
		notConnectDialog.show();
		// The window layout is applied after show(), filling the width and wrapping the height.
		Window window = notConnectDialog.getWindow();
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	@Override
	public void onActionReceive(int action, Bundle extras) {
		super.onActionReceive(action, extras);
		if (action == 74) {
			stateText.setText(getString(R.string.equipment_connected));
		}else if(action == 69){
			stateText.setText(getString(R.string.device_connected));
			Log.e(TAG, "设备连接成功");
			// The device arrives as a parcelable extra and is tagged with the active user's sn
			// before the lookup.
			insulink = extras.getParcelable("insulink");
			if(insulink!=null){
				insulink.setUid(appContext.getActiveUser().getSn());
				boundUuid = insulink.getUuid();
				//查询数据库有没有这个设备存在
				ModelInsulink stored = InsulinkDao.getInstance(context).queryModelInsulinkByUUid(appContext.getActiveUser().getSn(), boundUuid, false);
				//如果是已经存在
				if (null != stored ) {
					//如果是从设备设置连接的
					Log.i("nan",finishOnExit+"___"+fromUuid+"___+"+boundUuid);
					// For a known device, the screen stays on the search view, and onResume later
					// resets the state text.
					connectedFlag = true;
					if(finishOnExit){
						// Only the device this screen was opened for gets flag 1; clearing
						// finishOnExit keeps the back key and onDestroy from setting it back to 0.
						if(boundUuid.equals(fromUuid)){
							finishOnExit = false;
							stored.setFlag(1);
							InsulinkDao.getInstance(context).updateModelInsulink(stored);
						}		
					}
				}else{
					 // For a new device, unless the failure dialog is showing, the countdown
					 // stops, back is hidden and the bind success view replaces the search view.
					 if(null == notConnectDialog || !notConnectDialog.isShowing()) {
						 hiddenBack(true);
						 handler.removeCallbacks(searchRunnable);
						 bindSuccessLayout.setVisibility(View.VISIBLE);
						 blueToothLayout.setVisibility(View.GONE);
						 searchLayout.setVisibility(View.GONE);
					 }
				}
			}
		}else if(action == 71){
			// Rechecks Bluetooth. When it is on, the countdown restarts from 60, and
			// removeCallbacks first ensures only one tick chain runs.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter.isEnabled()) {
				timeoutSeconds = 60;
				searchLayout.setVisibility(View.VISIBLE);
				blueToothLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				handler.removeCallbacks(searchRunnable);
				handler.post(searchRunnable);
			} else {
				handler.removeCallbacks(searchRunnable);
				searchLayout.setVisibility(View.GONE);
				blueToothLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);

			}
		}else if(action == 72){
			InsulinkModule.getInstance(context).showActivity(25015);
		}
		

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.open_bluetooth:
			waitingBluetoothSettings = true;	
			Intent openBluetooth = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			startActivity(openBluetooth);
			break;
		case R.id.fail_to_connect:
			// The failure link and the success-not-flash link both open screen 25011.
			ActivityRouter.getInstance(this).showActivity(25011);
			break;
		case R.id.success_not_flash:
			ActivityRouter.getInstance(this).showActivity(25011);
			break;
		case R.id.set_otherInfo:
			// Moves on only after a device has been delivered: it passes the device with
			// from=connect and then finishes this screen.
			if(!StringUtils.isEmpty(boundUuid)){
				Bundle bundle = new Bundle();
				bundle.putParcelable("insulink", insulink);
				bundle.putString("from", "connect");
				ActivityRouter.getInstance(this).showActivity(25013, bundle);
				this.finish();
			}
			break;
		case R.id.help_tv:
			ActivityRouter.getInstance(this).showActivity(25011);
			if(null != notConnectDialog && notConnectDialog.isShowing()) {
				notConnectDialog.dismiss();
			}
			break;
		case R.id.retry_button:
			stateText.setText(getString(R.string.searching));
			progressLayout.setVisibility(View.VISIBLE);
		   // Removing pending ticks before posting keeps a single countdown running; the count was
		   // already reset to 60 when it reached 0.
		   handler.removeCallbacks(searchRunnable);
		   handler.post(searchRunnable);
		   if(null != notConnectDialog && notConnectDialog.isShowing()) {
			   notConnectDialog.dismiss();
		   }
		   break;
		default:
			break;	
		
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!StringUtils.isEmpty(boundUuid)){
				// Back is swallowed while the bind success view is shown, so the user must leave
				// through set_otherInfo.
				if(null != insulink && bindSuccessLayout.isShown() ){
					return true;
				}
				// Does the same reset as onDestroy: when the screen was opened for this device and
				// finishOnExit is still set, its stored flag goes back to 0. finishOnExit is then
				// cleared, so onDestroy does not repeat the write.
				if(!StringUtils.isEmpty(fromUuid)){
					ModelInsulink stored = InsulinkDao.getInstance(context).queryModelInsulinkByUUid(appContext.getActiveUser().getSn(), boundUuid, false);
					if(null != stored){
						//如果是从设备设置连接的
						if(finishOnExit){
							if(boundUuid.equals(fromUuid)){
								finishOnExit = false;
								stored.setFlag(0);
								InsulinkDao.getInstance(context).updateModelInsulink(stored);
							}		
						}
					}
				}
				
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A known device was found before the pause, so "searching" is shown again.
		if(connectedFlag){
			connectedFlag = false;
			stateText.setText(getString(R.string.searching));
		}
		// Returning from Bluetooth settings stops any pending ticks and decides again whether to
		// search.
		if(waitingBluetoothSettings){
			handler.removeCallbacks(searchRunnable);
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			waitingBluetoothSettings = false;
			if (bluetoothAdapter.isEnabled()) {
				stateText.setText(getString(R.string.searching));
				searchLayout.setVisibility(View.VISIBLE);
				blueToothLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				handler.post(searchRunnable);
			} else {
				handler.removeCallbacks(searchRunnable);
				searchLayout.setVisibility(View.GONE);
				blueToothLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
			}
		
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears BLETestService.OTA_NEW_VERSION and, when it was set, asks BluetoothLeService to
		// refresh.
		if(BLETestService.OTA_NEW_VERSION){
			BLETestService.OTA_NEW_VERSION = false;
			BluetoothLeService.setNeedRefresh(true);
		}
		
		// Stops countdown ticks from running after the activity is gone.
		handler.removeCallbacks(searchRunnable);
		BLETools.IS_PERFORM_BINDING = false;
        // Same flag reset as the back-key path, for exits that do not go through it.
        if(!StringUtils.isEmpty(boundUuid)&&!StringUtils.isEmpty(fromUuid)){
        	
            ModelInsulink stored = InsulinkDao.getInstance(context).queryModelInsulinkByUUid(appContext.getActiveUser().getSn(), boundUuid, false);
            if(null != stored){
    			Log.i("nan","Ondestory"+stored.getFlag());
                //如果是从设备设置连接的
                if(finishOnExit){
                	if(boundUuid.equals(fromUuid)){
                		finishOnExit = false;
                		stored.setFlag(0);
                		InsulinkDao.getInstance(context).updateModelInsulink(stored);
                	}		
                }
            }
        }
	
	}



}
