/*
 * The main screen. onCreate starts the device service, builds a three-tab host (record, data,
 * more) with one badge view taken from each tab indicator, prepares the active account, and queues
 * several delayed runnables on delayHandler. Broadcast actions reach onActionReceive, which first
 * passes them to every registered ActionListener and then handles a few action codes itself. Push
 * messages and third-party login results arrive as intent extras, handled in onNewIntent and
 * onResume. Back presses must come twice within four seconds to exit, and onDestroy stops the
 * device service and the BLE service.
 */
package com.mirelor.main.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.app.AppConfig;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.broadcast.UIBroadcastReceiver.ActionListener;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.BadgeView;
import com.mirelor.common.ui.views.CommonBarView;
import com.mirelor.common.ui.views.MyFragmentTabHost;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.insulink.InsulinkSync;
import com.mirelor.data.main.AdApi;
import com.mirelor.data.main.DataFragment;
import com.mirelor.device.DeviceService;
import com.mirelor.general.RecordFragment;
import com.mirelor.mybledemo.main.BLETestService;
import com.mirelor.reminder.db.ReminderDatabase;
import com.mirelor.settings.MoreFragment;
import com.mirelor.settings.db.bean.SettingsApi;
import com.mirelor.sync.SyncEventSender;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.LoginType;
import com.mirelor.user.db.bean.SafeInfoBean;
import com.mirelor.user.db.bean.ThirdLoginInfoBean;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.main.ApiUrls;
import com.mirelor.user.main.ThirdLoginHelper;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;

public class MainActivity extends BaseBaseActivity
{

    public static final String FROM = "FROM";
    public static final String ACTION_FROM_HOME = "HOME";
    public static final String ACTION_FROM_SHOP = "SHOP";
    public static final String ACTION_FROM_FRIEND_INFO = "FRIEND_INFO";
    public static final String BEAN = "BEAN";
    private static final String TAG = MainActivity.class.getName();

    public static final String MAIN_TAG_GENERAL = "general";

    public static final String MAIN_TAG_USER = "user";

    public static final String MAIN_TAG_DATA = "data";

    /**
     * Set by the first back press; a second press while it is true exits the app. An ExitRunnable
     * for this activity is posted 4000 ms after it is set.
     */
    boolean exitPending = false;

    MyFragmentTabHost tabHost;

    private CommonBarView commonBarView;

    private LinearLayout commonBarContainer;

    /**
     * One badge per tab, in tab order: 0 record, 1 data, 2 more. setBadgeCount checks indexes
     * against this array's length.
     */
    private BadgeView[] badgeViews;

    /**
     * Created with the activity instance, so its runnables run on the thread that constructed the
     * activity. All the delayed start-up, push and resume work is posted through it.
     */
    Handler delayHandler = new Handler();

    Toast exitToast = null;

    private Bundle extras;

    AppPreferences appSettings;

    AppContext appContext;

    UserDbHelper userDatabase;

    /**
     * Written only by setCurrentFragmentIndex; the value 1 gives the title bar its blue color.
     */
    private int currentFragmentIndex;

    int contentViewTop;

    int statusBarHeight;

    int titleBarHeight;

    private boolean pendingFlag = false;

    /**
     * True from onResume until onPause. Action 25 reads it to choose between switching tabs now
     * and storing the tag for later.
     */
    private boolean isResumed;

    /**
     * Tab tag to show once the activity is resumed; onResume posts a ResumeRunnable whenever it is
     * non-null.
     */
    String currentTag;

    /**
     * Keyed by the listener's class name, so a second listener of the same class replaces the
     * first.
     */
    private HashMap<String, ActionListener> actionListeners = new HashMap<String, UIBroadcastReceiver.ActionListener>();

    /**
     * getIntent() keeps the guard_login extra across resumes, so this flag limits opening user
     * setup to once per activity instance.
     */
    private boolean guardLoginHandled = false;

    private final int mainRequestCode = 2223;

    /**
     * Builds one tab indicator with the icon drawn above the label. The inflated layout also holds
     * the badge view that onCreate looks up by id.
     */
    private View createTabIndicator(int labelId, int resId)
    {
        View indicatorView = getLayoutInflater().inflate(R.layout.main_tab_indicator_item, null);
        TextView text = ((TextView) indicatorView.findViewById(R.id.main_tab_indicator_item));
        text.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        text.setText(labelId);
        return indicatorView;
    }

    /**
     * The first press arms the exit and shows a hint; a second press while armed cancels the hint
     * and closes every activity through AppManager.
     */
    private void exitOnSecondBack()
    {
        if (!exitPending)
        {
            exitPending = true;
            delayHandler.postDelayed(new ExitRunnable(this), 4000);
            String package_name = "doctor";
            // The local string is "doctor", which never equals "mirelor", so the hint toast is
            // always shown.
            if (!package_name.equals("mirelor"))
            {
                exitToast = Toast.makeText(this, com.mirelor.R.string.exit_hint, Toast.LENGTH_LONG);
                exitToast.show();
            }
        }
        else
        {
            if (exitToast != null)
            {
                exitToast.cancel();
            }
            AppManager.getAppManager().AppExit(this);
        }
    }

    /**
     * Does nothing for a null intent or a missing "pushMessage" extra. Otherwise the message goes
     * to a PushIntentRunnable after a 200 ms delay.
     */
    private void handlePushIntent(Intent intent)
    {
        if (intent != null)
        {
            String pushMessage = intent.getStringExtra("pushMessage");
            Log.d(TAG, "oncreate pushMessage:" + pushMessage);
            if (pushMessage != null)
            {
                delayHandler.postDelayed(new PushIntentRunnable(this, pushMessage), 200);
            }
        }
    }

    /**
     * 更新主菜单提示
     */
    private void updateBadge(BadgeView badge, int count)
    {
        // Makes the badge visible and styles it red; setBadgeCount hides it again when the count
        // reaches zero.
        badge.setVisibility(View.VISIBLE);
        badge.setBadgeCount(count);
        badge.setTextColor(getResources().getColor(R.color.RGB_FF0000));
        badge.setBackground(90, getResources().getColor(R.color.RGB_FF0000));
        badge.setTextSize(4.0f);
        badge.setpadding((int) getResources().getDimension(R.dimen.px_to_dip_6), (int) getResources().getDimension(R.dimen.px_to_dip_3),
                (int) getResources().getDimension(R.dimen.px_to_dip_6), (int) getResources().getDimension(R.dimen.px_to_dip_3));
        badge.setMargin(-2, 3, 30, 2);
    }

    private void startThirdLogin(ThirdLoginInfoBean bean)
    {

        ThirdLoginHelper helper = new ThirdLoginHelper(this);
        helper.startThirdLogin(bean);

    }

    /**
     * Signs the request with ctime (whole seconds since the epoch, from the millisecond clock
     * divided by 1000), the user's access token, and csign = MD5(MD5(ctime + token) + salt
     * constant). SafeLevelCallback receives the response together with this user.
     */
    private void requestSafeLevel(User user)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String token = user.getAccessToken();
        params.put("ctime", time);
        params.put("token", token);
        String repeatedCsign = StringUtils.MD5(time + token);

        String csign = StringUtils.MD5(repeatedCsign + "YOUR_CSIGN_SALT");
        params.put("csign", csign);
        NetClient.getClient(this).requestJsonData(ApiUrls.loadSafeLevel, params, new SafeLevelCallback(this, user));

    }

    /**
     * Acts only when both openid and accesstoken extras are present and there is an active user. A
     * temporary user is logged in directly. A user with no third-party id, or a different one, is
     * asked to confirm switching. A user whose third-party id already equals openid gets no
     * action.
     */
    private void handleThirdLoginIntent(Intent intent)
    {
        if (intent != null)
        {
            String openid = intent.getStringExtra("openid");
            String access_token = intent.getStringExtra("accesstoken");
            String from = intent.getStringExtra("from");
            String expiretime = intent.getStringExtra("accesstokenexpiretime");

            if (AppConfig.isDevelopeMode())
            {
                Log.i("wdd", "Main openid:" + intent.getStringExtra("openid"));
                Log.i("wdd", "Main from:" + intent.getStringExtra("from"));
                Log.i("wdd", "Main accesstokenexpiretime:" + intent.getStringExtra("accesstokenexpiretime"));
            }

            if (openid != null && access_token != null)
            {
                User last = ((AppContext) getApplication()).getActiveUser();
                final ThirdLoginInfoBean bean = new ThirdLoginInfoBean();
                bean.setOpenid(openid);
                bean.setAccessTokenExpireTime(expiretime);
                bean.setAccess_token(access_token);
                bean.setFrom(from);
                if (last != null)
                {
                    if (last.isTemp())
                    {
                        startThirdLogin(bean);
                    } else if ((last.getThirdId() == null) || (last.getThirdId() != null && !last.getThirdId().equals(openid)))
                    {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

                        dialog.setMessage(R.string.user_qq_health_switch_content);
                        dialog.setPositiveButton(R.string.user_qq_health_switch, new SwitchUserListener(this, bean));
                        dialog.setNegativeButton(R.string.cancel, new CancelListener(this));

                        // The dialog is skipped when the activity is finishing, because its window
                        // is going away.
                        if (!this.isFinishing())
                        {
                            dialog.show();
                        }
                    }

                    // Clears the login extras on the activity's own intent, which onResume passes
                    // back here on every resume. With no active user this line is not reached, so
                    // the extras stay.
                    clearThirdLoginExtras();

                }

            }
        }
    }

    /**
     * Sends the stored glucose unit id as "unit". When there is no network nothing is sent and
     * nothing is queued.
     */
    private void uploadGlucoseUnit()
    {
        if (AppUtils.isNetworkConnected(this))
        {
            int code = AppPreferences.getInstance(this).getGlucoseUnit().getId();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("unit", String.valueOf(code));

            NetClient.getClient(this).requestJsonDataNew(SettingsApi.uploadConfig, params, true, new UploadUnitCallback(this));
        }
    }

    /**
     * Opens screen 12002 only for a non-temporary active user. It is reached from action 2 and
     * from the guard_login extra.
     */
    private void openUserSetup()
    {
        User active = ((AppContext) getApplicationContext()).getActiveUser();
        if (active != null && !active.isTemp())
        {
            ActivityRouter.getInstance(appContext).showActivity(12002);
        }
    }

    private void hideShopIfNeeded()
    {
        if (!AppPreferences.getInstance(this).getHideShop())
        {
        }
    }

    /**
     * The previous bind time is stored per user sn and defaults to 0, so the first check always
     * passes the 14-day gate. With no cached safe info it requests the safety level from the
     * server and returns. Otherwise it prompts only when the mobile number is empty and the locale
     * is Chinese. It relies on userDatabase, which onCreate sets.
     */
    final void checkSafeInfo()
    {
        User activeUser = ((AppContext) getApplicationContext()).getActiveUser();
        if (activeUser == null)
        {
            return;
        }
        long previousNotifyTime = AppPreferences.getInstance(this).getPreviousBindTime(activeUser.getSn(), 0);
        // 1000 * 3600 * 24 * 14 = 1,209,600,000 ms, which is fourteen days and still fits in an
        // int.
        if (System.currentTimeMillis() - previousNotifyTime > 1000 * 3600 * 24 * 14 && activeUser != null && !activeUser.isTemp())
        {
            SafeInfoBean bean = userDatabase.getSafeInfoBySn(activeUser.getSn());
            if (bean == null)
            {
                requestSafeLevel(activeUser);
                return;
            }
            if (StringUtils.isEmpty(bean.getMobile_number()) && !AppUtils.isNotChinese(this))
            {
                showBindPrompt();
            }
        }
    }

    final void showBindPrompt()
    {
        User activeUser = ((AppContext) getApplicationContext()).getActiveUser();
        // Callers must make sure there is an active user. Accounts that did not log in with
        // LoginType.MIRELOR get a mandatory prompt that skips the 14-day wait.
        boolean mandatory = activeUser.getLoginType() != LoginType.MIRELOR;
        // 如果不是强制提示，则需要过了两周
        long previousNotifyTime = AppPreferences.getInstance(this).getPreviousBindTime(activeUser.getSn(), 0);
        if (mandatory || System.currentTimeMillis() - previousNotifyTime > 1000 * 3600 * 24 * 14)
        {
            // The current time is saved as the previous bind time before the screen is launched,
            // so both this method and checkSafeInfo wait another fourteen days. The mandatory flag
            // travels to screen 2241 in the bundle.
            Bundle b = new Bundle();
            b.putBoolean("mandatory", mandatory);
            AppPreferences.getInstance(this).setPreviousBindTime(activeUser.getSn(), System.currentTimeMillis());
            ActivityRouter.getInstance(this).showActivity(2241, b);
            // The transition is applied to whatever activity AppManager reports as current right
            // after the launch.
            AppManager.getAppManager().currentActivity().overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);
        }
    }

    /**
     * Putting null strings makes getStringExtra return null, so the openid and token check in
     * handleThirdLoginIntent fails on later calls.
     */
    private void clearThirdLoginExtras()
    {
        getIntent().putExtra("openid", (String) null);
        getIntent().putExtra("accesstoken", (String) null);
        getIntent().putExtra("from", (String) null);
        getIntent().putExtra("accesstokenexpiretime", (String) null);
    }

    private void loadAdvertisement()
    {
        // Sends no parameters; AdCallback handles the response.
        NetClient.getClient(this).requestJsonDataNew(AdApi.GUESS_AD_URL, null, true, new AdCallback(this));
    }

    final void startBleService()
    {
        // Uses the same explicit intent as stopBleService, so that method stops the service
        // started here.
        Intent intent = new Intent(getApplicationContext(), BLETestService.class);
        startService(intent);
    }

    private void stopBleService()
    {
        Intent intent = new Intent(getApplicationContext(), BLETestService.class);
        stopService(intent);
    }

    public View getCommonBarContainer()
    {
        return commonBarContainer;
    }

    public CommonBarView getCommonBarView()
    {
        return commonBarView;
    }

    public int getContentViewTop()
    {
        return contentViewTop;
    }

    public View getMoreView()
    {
        // This depends on the tab host layout: child 1 is a LinearLayout whose first child is the
        // TabWidget; the view returned is the widget's child at index 2, the more tab's indicator.
        LinearLayout ll = (LinearLayout) tabHost.getChildAt(1);
        TabWidget tabWidget = (TabWidget) ll.getChildAt(0);
        return tabWidget.getChildAt(2);
    }

    public int getStatusBarHeight()
    {
        return statusBarHeight;
    }

    public int getTitleBarHeight()
    {
        return titleBarHeight;
    }

    public MyFragmentTabHost getmTabHost()
    {
        return tabHost;
    }

    @Override
    public void hiddenBack(boolean hidden)
    {}

    /**
     * super runs first, then every registered listener in the HashMap's unspecified order, then
     * the local action codes below.
     */
    @Override
    public void onActionReceive(int action, Bundle data)
    {
        super.onActionReceive(action, data);

        for (String key : actionListeners.keySet())
        {
            ActionListener listener = actionListeners.get(key);
            if (listener != null)
            {
                listener.onActionReceive(action, data);
            }
        }

        switch (action) {
            case 2:
                if (!appContext.getActiveUser().isTemp())
                {
                    // 获取胰岛素信息
                    InsulinkSync.getUserBindInsulink(this, appContext.getActiveUser().getSn());

                    // 同步下胰岛素基本信息
                    InsulinkSync.requestUpdateInfo(this, appContext.getActiveUser().getSn());
                }

                // This runs for temporary users too, but openUserSetup does nothing for them.
                openUserSetup();
                break;
            case 16:
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("man", true);
                ActivityRouter.getInstance(getBaseContext()).showActivity(12002, bundle);
                break;
            }
            case 24:
                hideShopIfNeeded();
                break;
            // If the activity is resumed it switches to the record tab now. Otherwise the tag is
            // stored, and onResume applies it through a ResumeRunnable after 200 ms.
            case 25:
                if (isResumed)
                {
                    tabHost.setCurrentTabByTag(MAIN_TAG_GENERAL);
                } else
                {
                    currentTag = MAIN_TAG_GENERAL;
                }

                break;
            case 78:
                uploadGlucoseUnit();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The flag is reset on every result; only request 5004 with RESULT_CANCELED sets it back
        // to true.
        AppPreferences.getInstance(MainActivity.this).setTargetIsChange(false);
        switch (requestCode) {
            case 5004:
                if (resultCode == RESULT_CANCELED)
                {
                    AppPreferences.getInstance(MainActivity.this).setTargetIsChange(true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // commonBarView is created before the layout so it can be added to main_container below.
        super.onCreate(savedInstanceState);
        commonBarView = new CommonBarView(this);

        // package_name is fixed to "mirelor", so the full tab setup branch always runs.
        String package_name = "mirelor";

        if (!package_name.equals("doctor"))
        {

            // The device service is started before the layout is set; onDestroy stops it.
            DeviceService.startService(this, true, getString(R.string.main_folder_name));
            setContentView(LayoutInflater.from(this).inflate(R.layout.main_activity1, null));

            commonBarContainer = (LinearLayout) findViewById(R.id.main_container);
            commonBarContainer.addView(commonBarView);

            setNeedBroadcast(true);

            // The four arrays are read together by index: tag, label, fragment class and icon.
            // Their order fixes the tab indexes used by setCurrentTab and the badge indexes.
            String[] tabArray = new String[] { MAIN_TAG_GENERAL, MAIN_TAG_DATA, MAIN_TAG_USER };
            int[] labelIdArray = new int[] { R.string.record_title, R.string.data_title, R.string.more_title };
            Class<?>[] fragmentArray = new Class<?>[] { RecordFragment.class, DataFragment.class, MoreFragment.class };
            int[] imageArray = new int[] { R.drawable.record_selector, R.drawable.inter_selector, R.drawable.more_selector };

            badgeViews = new BadgeView[fragmentArray.length];
            tabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
            // setup must run before any addTab; tab fragments are shown in main_content.
            tabHost.setup(this, this.getSupportFragmentManager(), R.id.main_content);
            tabHost.getTabWidget().setDividerDrawable(R.color.RGB_00000000);

            int count = fragmentArray.length;
            for (int i = 0; i < count; i++)
            {
                View tabIndicator = createTabIndicator(labelIdArray[i], imageArray[i]);
                // Each badge is taken from its indicator before the tab is added, so badgeViews[i]
                // belongs to tab i.
                badgeViews[i] = ((BadgeView) tabIndicator.findViewById(R.id.main_tab_indicator_badge));
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabArray[i]).setIndicator(tabIndicator);
                tabHost.addTab(tabSpec, fragmentArray[i], null);
            }

            if (AppConfig.isDevelopeMode())
            {
                Log.d("ygc", "umengdevice:" + AppUtils.getDeviceInfo(this));
            }
            MobclickAgent.updateOnlineConfig(getBaseContext());
            MobclickAgent.openActivityDurationTrack(false);
            UmengUpdateAgent.update(this);
            // The launch_test and launch_add extras each open their own screen (5002 and 5001),
            // and both can fire from one intent.
            if (getIntent().getBooleanExtra("launch_test", false))
            {
                ActivityRouter.getInstance(this).showActivity(5002);
            }

            if (getIntent().getBooleanExtra("launch_add", false))
            {
                ActivityRouter.getInstance(this).showActivity(5001);
            }

            handlePushIntent(getIntent());

            /** 取消右上角推送永显示 */
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(1111);

            tabHost.setOnTabChangedListener(new TabChangeListener(this));
        } else
        {
            badgeViews = new BadgeView[4];
        }

        User user = ((AppContext) getApplicationContext()).getActiveUser();
        // A temporary user gets the default monitor plan, the "mps" monitor turned on, and work
        // event 9031 for its sn.
        if (user != null && user.isTemp())
        {
            String sn = user.getSn();
            // 设置默认的监测计划
            ReminderDatabase.getInstance(this).insertDefaultMonitorPlan(sn);
            AppPreferences.getInstance(MainActivity.this).setMonitorEnable(sn, "mps", true);
            SyncEventSender.sendWorkEvent(this, 9031, sn, null);
        }

        if (user != null && !user.isTemp())
        {
            UserInfo info = UserDbHelper.getInstance(getApplicationContext()).getUserInfoBySn(user.getSn());
            if (info != null)
            {
                int dmType = info.getDmType();
                // Only diabetes type 5 triggers sync event 4 for this user.
                if (dmType == 5)
                {
                    SyncEventSender.sendSyncEvent(getBaseContext(), 4, user.getSn(), false, false);
                }
            }
        }
        // ReadyRunnable runs 300 ms later, after onCreate and the first layout have finished.
        delayHandler.postDelayed(new ReadyRunnable(this), 300);

        loadAdvertisement();
        extras = getIntent().getExtras();
        if (extras != null)
        {
            // "SHOP" selects tab 2 (more) and "HOME" selects tab 0. Any other value, or none,
            // keeps the default first tab.
            String from = extras.getString(FROM);
            if (from != null && !package_name.equals("doctor"))
            {
                if (ACTION_FROM_SHOP.equals(from))
                {
                    tabHost.setCurrentTab(2);
                } else if (ACTION_FROM_HOME.equals(from))
                {
                    tabHost.setCurrentTab(0);
                }
            }
        }

        if (!package_name.equals("doctor"))
        {
            // checkSafeInfo depends on userDatabase, so it must not run before this line.
            userDatabase = UserDbHelper.getInstance(this);
            userDatabase.insertUserBehavior("d1");
        }

        // appContext and appSettings are assigned only here. The delayed runnables posted above
        // run later, and methods such as setBadgeCount, openUserSetup and onResume depend on these
        // fields.
        appContext = ((AppContext) getApplicationContext());
        appSettings = AppPreferences.getInstance(getApplicationContext());
        // DelayedStartRunnable runs after 30 s and DelayedLoadRunnable after 2 s.
        delayHandler.postDelayed(new DelayedStartRunnable(this), 30000);
        delayHandler.postDelayed(new DelayedLoadRunnable(this), 2000);
        Beta.checkUpgrade(false, false);
        // 录音权限处理
        AppUtils.recordAudioPermission(this);
    }

    @Override
    protected void onDestroy()
    {
        // The services started by this activity are stopped before super.onDestroy.
        DeviceService.stopService(this);
        stopBleService();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is always consumed. Every other key goes to super.
        boolean result = true;

        String package_name = "mirelor";

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (!package_name.equals("doctor"))
            {
                // When the tab bar is hidden, back restores it and selects the first tab without
                // exiting. When the tab bar is visible, back goes through the two-press exit.
                if (tabHost.getTabWidget().getVisibility() == View.VISIBLE)
                {
                    exitOnSecondBack();
                } else
                {
                    resetShowStudy();
                }
            } else
            {
                exitOnSecondBack();
            }
        } else
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        Log.d(TAG, "onNewIntent:" + intent);
        // Push messages and third-party login in the new intent are handled before
        // super.onNewIntent.
        handlePushIntent(intent);
        handleThirdLoginIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Clearing isResumed makes action 25 defer its tab switch until the next resume.
        AppPreferences.getInstance(this).setFromMainactivity1(true);
        isResumed = false;
    }

    @Override
    protected void onResume()
    {
        commonBarView.hiddenBack(true);
        String package_name = "mirelor";

        if (package_name.equals("doctor"))
        {
            super.onResume();

        } else
        {

            Intent intent = getIntent();
            // The login extras are handled before super.onResume, and again on every resume until
            // clearThirdLoginExtras removes them.
            handleThirdLoginIntent(intent);
            super.onResume();

            isResumed = true;

            hideShopIfNeeded();

            if (currentTag != null)
            {
                delayHandler.postDelayed(new ResumeRunnable(this), 200);
            }

            if (intent.getBooleanExtra("guard_login", false) && !guardLoginHandled)
            {
                openUserSetup();
                guardLoginHandled = true;
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            String url = bundle.getString("flagurl");
            if (!StringUtils.isEmpty(url) && url.equals("flag"))
            {
            }
        }

        final User user = appContext.getActiveUser();

        // The main flag is stored per user sn. The first resume for a user sets it and records the
        // first-in time; later resumes skip this block.
        if (user != null && !AppPreferences.getInstance(getApplicationContext()).getMainFlag(user.getSn()))
        {
            AppPreferences.getInstance(getApplicationContext()).setMainFlag(user.getSn(), true);
            AppPreferences.getInstance(getApplicationContext()).setFirstInTime(user.getSn(), System.currentTimeMillis());
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            // A new Handler created here is bound to the looper of the calling thread. Every gain
            // of window focus posts FocusRunnable (500 ms) and FocusDelayRunnable (1000 ms) again,
            // so each can run many times.
            new Handler().postDelayed(new FocusRunnable(this), 500);
        }
        String package_name = "mirelor";
        if (hasFocus && !package_name.equals("doctor"))
        {
            delayHandler.postDelayed(new FocusDelayRunnable(this), 1000);
        }

    }

    public void putReceive(ActionListener receive)
    {
        // A null listener is ignored. A listener of a class already registered replaces the
        // earlier one.
        if (actionListeners != null && receive != null)
        {
            actionListeners.put(receive.getClass().getName(), receive);
        }
    }

    public void resetShowStudy()
    {
        if (tabHost != null)
        {
            // Shows the tab bar again and selects the first tab. onKeyDown calls this when back is
            // pressed with the tab bar hidden.
            tabHost.getTabWidget().setVisibility(View.VISIBLE);
        }
        tabHost.setCurrentTab(0);
    }

    public void setBadgeCount(int index, int count)
    {
        // An out-of-range index or a missing badge is ignored. Any positive count shows as a plain
        // dot because 1 is always passed, and a count of zero or below hides the badge. For
        // example, setBadgeCount(2, 7) shows the dot on the more tab and stores the red-point flag
        // as true; setBadgeCount(2, 0) hides it and stores false.
        if (index >= 0 && index < badgeViews.length && badgeViews[index] != null)
        {
            if (count > 0)
            {

                updateBadge(badgeViews[index], 1/* 纯红点 */);

                User user = appContext.getActiveUser();
                // The red-point state is saved per sn only for non-temporary users. Temporary
                // users see the badge change without it being stored.
                if (user != null && !user.isTemp())
                {
                    appSettings.setShowRedPoint(user.getSn(), true);
                }
            } else
            {
                badgeViews[index].setBadgeCount(0);
                badgeViews[index].setVisibility(View.INVISIBLE);
                User user = appContext.getActiveUser();
                if (user != null && !user.isTemp())
                {
                    appSettings.setShowRedPoint(user.getSn(), false);
                }
            }
        }
    }

    public void setCurrentFragmentIndex(int currentFragmentIndex)
    {
        this.currentFragmentIndex = currentFragmentIndex;
        // Index 1 (the data tab) turns the title blue and leaves its visibility as it is. Any
        // other index turns it black and shows the title.
        if (this.currentFragmentIndex == 1)
        {
            commonBarView.setTitleColor(getResources().getColor(R.color.RGB_4A89DC));
        } else
        {
            commonBarView.setTitleColor(Color.BLACK);
            commonBarView.hiddenTitle(false);
        }
    }
}
