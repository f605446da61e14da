/*
 * Drives the record tab of the main screen: it shows the viewed person's latest glucose reading,
 * its target range, statistics and advice text, and for accounts with insulin pens a before-meal
 * and after-meal pair with pen connection state. checkState inflates a fresh content layout into
 * the placeholder and calls refreshFacade, which updates the title bar and fills the views from
 * the local database through refreshData. onResume chooses between a full rebuild, a plain refresh
 * or nothing, using flags that onActionReceive sets when broadcasts arrive. Viewing someone else
 * goes from switchUser through FriendTargetTask to changeCurrentUser, which queues a month of data
 * on a background HandlerThread; currentSn and loginSn decide whose data is shown and whether
 * adding data is allowed. The fragment also runs a two-hour measurement reminder with an alarm and
 * a one-second countdown, and it handles QR scan, photo and edit results.
 */
package com.mirelor.general;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.askdoctor.main.addpicture.ImageCompressUtils;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.ChatClient;
import com.mirelor.common.messager.ConnectState;
import com.mirelor.common.messager.MessageClient;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.config.CachePreferences;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.CommonBarView;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.ToastView;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.common.utils.MyURLSpan;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.banner.main.views.BannerFacadeView;
import com.mirelor.data.DataFacadeManager;
import com.mirelor.data.insulink.InsulinkSync;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.DataFrom;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.data.facade.DataFacadeView;
import com.mirelor.data.log.DataLogFragment;
import com.mirelor.data.log.views.DataLogValueView;
import com.mirelor.data.main.DataFragment;
import com.mirelor.data.main.LoadDataHandler;
import com.mirelor.data.trend.views.TrendPopupView;
import com.mirelor.data.views.DataValueView;
import com.mirelor.doctor.account.main.DoctorAccountQRCapture;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.db.PatientDbHelper;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.insulink.ConnectInsulinkActivity;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.dao.InsulinkVersionManager;
import com.mirelor.insulink1.InsulinkDataActivity;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.message.RongCloudManager;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.mybledemo.insulink.GattUtils;
import com.mirelor.mybledemo.main.BLETestService;
import com.mirelor.reminder.alarm.AlarmCode;
import com.mirelor.reminder.alarm.AlarmScheduler;
import com.mirelor.reminder.db.ReminderDatabase;
import com.mirelor.sync.SyncEventSender;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.interf.UserSwitcher;
import com.mirelor.user.main.ApiUrls;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends DataFragmentBase implements View.OnClickListener, TrendPopupView.PopupViewClickListener {
    static final int CANCLE_ALARM = 3;
    private static final String FILEINFO = "filinfo";
    static final int GET_SUGGEST = 6;
    public static final String IS_ALARM_RUNNING = "isAllarmRunning";
    /**标示剩余时间*/
    public static long SURPLUS_TIME = 2 * 60 * 60 * 1000;
    /**
     * Pen taken from the bundle of action 69 in onActionReceive. syncInsulinkVersion reads its
     * uuid, and being static it is shared with any other instance of this class.
     */
    public static ModelInsulink CURENTINSULINK;
    /**
     * Firmware version of the connected pen. Action 73 compares it with the server version, and
     * syncInsulinkVersion writes it to the stored pen record. Both skip their work while it is
     * null.
     */
    public static String CURENTINSULINKVERSION;
    /**
     * Request code passed with route 5001 when adding a reading. A cancelled result may lead to
     * the family tip in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_DATA = 40;
    /**
     * Request code of the QR capture started by openSweepCode. Its result is parsed in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_DOCTOR_CODE = 30;
    /**
     * Passed when action 70 opens InsulinkDataActivity through the host activity's
     * startActivityForResult.
     */
    private static final int REQUEST_CODE_SYN_INSULINK_DATA = 50;
    /**
     * On RESULT_OK, onActivityResult dismisses the camera dialog and starts SyncRunnable on a new
     * thread.
     */
    private static final int RESULT_CAPTURE_IMAGE = 5;
    private static final int SHOWTIP = 2;
    static final int START_ALARM = 4;
    /**
     * Message code for countdown ticks on uiHandler. onPause and stopReminder remove messages with
     * this code so a queued tick cannot redraw the clock after the timer is gone.
     */
    static final int TIMER_RUNNING = 0;
    static final int TIMER_STOP = 5;
    private static String cacheId;
    /**
     * Static, so it keeps its value across instances. checkState sets it to true whenever an
     * active user exists, and onResume then treats a plain data refresh as enough when no user
     * switch is pending.
     */
    private static boolean IS_HAVE_DATA = false;
    /**
     * Sn of the active account. currentSn holds the person being viewed, and when the two are
     * equal initLayout enables adding data.
     */
    private String loginSn;
    private String loginName;
    /**当前查看的用户Sn*/
    String currentSn;
    /**当前查看的用户Name*/
    private String currentName;
    AppContext appContext;
    AppPreferences prefs;
    /**
     * Trigger time read back from prefs by startReminder. The alarm is set only when this value is
     * later than now.
     */
    long reminderTime;
    /**
     * Stamped by changeCurrentUser and sent along with every load message by loadData.
     */
    long changeTime;                    //切换用户的时间
    private DataFacadeView dataFacadeView;

    /**
     * Low and high bounds for the latest reading's time point. Only indices 0 and 1 are read, to
     * build the target text.
     */
    private float[] targetRange;
    /** 获取报告/建议请求参数*/
    private Map<String, String> suggestParams;
    private DataValueView guessDataView;

    private static final String TAG = "fragemnt";

    private boolean refreshPending;

    /**最近一条数据*/
    private ModelData latestData;

    /**最近一条数据的时间*/
    private long latestDataTime;

    /** 历史数据查询Loader , 本地加载使用*/
    private HandlerThread loadHandlerThread;

    /**历史数据加载器，本地加载*/
    private LoadDataHandler loadDataHandler;

    /**
     * Created once in initHandler during onCreate. It carries countdown ticks and
     * searchTimeoutTask.
     */
    Handler uiHandler;

    /**
     * Created lazily by startReminder or stopReminder. Both use AlarmCode.MONITOR_ALARM_CODE, so a
     * cancel reaches the alarm that was set.
     */
    AlarmScheduler reminderAlarm;// 定时器闹钟

    Timer reminderTimer;// 定时器

    public static final String NEVER_REMINDER_AGAIN = "never";

    /**提醒时间间隔*/
    public static final long REMINDER_PERIOD = 2 * 60 * 60 * 1000;

    /**
     * Delay in ms before versionCheckTask runs after a pen connects (action 69). Action 70 removes
     * the task if it arrives sooner.
     */
    private static final int SWITCH_TO_ACTIVITY_INTERVAL = 5000;
    /**
     * Window in ms that AppUtils.isDoubleClick uses to ignore a second tap on the clock icon.
     */
    private static final int POP_DISMISS_INTERVAL = 1000;

    /**
     * Delay in ms after a pen search starts (action 74) before searchTimeoutTask runs. Action 69
     * removes it when a connection succeeds.
     */
    private static int TIME_INTERVAL_CANCLE_TIPS = 8000;

    LoadingDialog progressDialog = LoadingDialog.getInstance();
    /**对话框*/
    LoadingDialog loadingDialog;

    /** 好友任务*/
    private FriendTargetTask friendTask;
    /**
     * When false, a failed friend fetch in handleResult also finishes the host activity. A
     * successful fetch sets it back to true.
     */
    private boolean userMode = true;
    private ScrollView recordScrollView;
    private TextView simuText;
    private TextView simulateText;
    private TextView unnormalPercentView;
    private TextView unnormalView;
    private View rootView;
    private ViewGroup placeHolder;

    String fromSource;
    String loadSn;
    String loadName;
    private TextView successTipText;// 连接成功提示
    /**
     * Kept apart from uiHandler and used only for versionCheckTask, so removing that task does not
     * disturb the search timeout.
     */
    private Handler insulinkHandler = new Handler();

    Context context;
    private UserDbHelper userDb;
    private Dialog upgradeDialog;

    private final long oneDayMillis = 86400000L;
    /**
     * Messages of messageHandler: show and hide the progress dialog, and tell that a food photo
     * was saved.
     */
    private final int msgSyncStart = 3;
    private final int msgSyncFinish = 4;
    private final int msgPhotoSaved = 8;

    /**
     * Receives msgSyncStart, msgSyncFinish and msgPhotoSaved. saveFoodPhoto and requestDoctorInfo
     * send to it instead of touching views directly.
     */
    Handler messageHandler = new RecordFragmentHandler(this);
    /**
     * Posted on uiHandler for TIME_INTERVAL_CANCLE_TIPS ms when a pen search starts.
     */
    private Runnable searchTimeoutTask = new SearchTimeoutTask(this);
    /**
     * Reply target passed to LoadDataHandler.sendLoadMessage, so the worker thread's load results
     * come back through this handler.
     */
    Handler loadResultHandler = new LoadResultHandler(this);
    private Runnable versionCheckTask = new InsulinkDataRunnable(this);
    /**
     * Registered on the application context for GattUtils.ACTION_READ_VERSION_SUCCESS in
     * onCreateView's plain-start branch, and unregistered in onDestroy.
     */
    private final BroadcastReceiver versionReceiver = new VersionReceiver(this);

    /**
     * Fetches the target settings of the person to be viewed on a worker thread, then either
     * switches the screen to that person or shows an error. switchUser cancels any running
     * instance before starting a new one.
     */
    public class FriendTargetTask extends AsyncTask{

        private String userSn;
        private String userName;
        private String errorMessage;
        private ModelDataSettings friendSettings;

        /**
         * 获取好友的目标值
         * <p>
         *      之后再加载数据
         * <p/>
         * @param args 加载数据需要的参数
         *             <p/>
         *             args[0] = 用户 SN
         *             args[1] = 用户名称
         *
         * @return 获取到值
         */
        protected Boolean fetchFriendTarget(String... args) {
            // args must hold at least two strings, the sn and the name, in that order. switchUser
            // passes exactly those.
            userSn = args[0];
            userName = args[1];
            String uid = userSn;

            // The task returns false as soon as the fragment is detached or the task is cancelled.
            // The cancel check is repeated between network steps, so a cancel(true) from
            // switchUser stops the work early.
            if( getActivity() == null ) return false;
            if (isCancelled()) {
                return false;
            }

            User user = appContext.getActiveUser();
            ModelDataSettings settings = dataDb.querySettings(uid);


            try {
                // 数据迁移判断
                boolean bConfirm = UserSwitcher.isUserMigrate(getActivity(),
                        user.getAccessToken(), uid);
                if (!bConfirm) {
                    if("mirelor".equals("doctor")){
                        errorMessage =  getActivity().getResources()
                                .getString(R.string.patient_not_migrate);
                    }else {
                        errorMessage =  getActivity().getResources()
                                .getString(R.string.user_not_migrate);
                    }
                    return false;
                }

                if (isCancelled()) {
                    return false;
                }

                //拉取目标值
                settings = InsulinkSync.getFriendTarget(getActivity(),
                        user.getAccessToken(), uid);
                if (settings == null) {
                    if("doctor".equals("mirelor")){
                        if(isAdded()){
                            errorMessage =  getActivity().getResources()
                                    .getString(R.string.get_patient_data_failed);
                        }
                    }else{
                        errorMessage =  getActivity().getResources()
                                .getString(R.string.get_friend_data_failed);
                    }
                    return false;
                }
                //更新数据库
                dataDb.updateSettings(settings);

                if (isCancelled()) {
                    return false;
                }
            }  catch (AppException e) {
                // Reading the exception's description is wrapped in its own try because that call
                // can throw too. If the activity is gone, errorMessage stays null and handleResult
                // falls back to a generic message.
                Logger.printThrowable(e);
                try {
                    if( getActivity() != null ){
                        errorMessage = e.getExceptionDescprit(getActivity());
                    }
                } catch (Exception e2) {
                    Logger.printThrowable(e2);
                }
                return false;
            }

            // Set only on the success path. Every failure returns before reaching this line.
            friendSettings = settings;
            return true;
        }

        /**
         * 获取好友数据以及目标后的处理
         *
         * @param result 执行结果 ，true : 执行成功，false: 执行失败
         */
        protected void handleResult(Boolean result) {
            // Cleared first, so the next switchUser finds no task to cancel.
            friendTask = null;

            if (result) {
                if (!userMode) {
                    userMode = true;
                }
                // The switch itself goes through changeCurrentUser, which queues a load of about
                // two months of data for this sn.
                changeCurrentUser(userSn, userName);
            } else {
                // Fallback text for failures that set no message, for example a detach during the
                // exception handler. It is read only while the fragment is attached.
                if (errorMessage == null) {
                    if(isAdded()) {
                        errorMessage = getActivity().getResources()
                                .getString(R.string.get_friend_data_failed);
                    }
                }
                if(isAdded()) {
                    ToastView.showToast(getActivity(), errorMessage,
                            ToastView.DNUSHORT);
                    if (!userMode && getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because switchUser passes one String[] as the whole varargs array.
            // Separate arguments would arrive as an Object[] and this cast would throw.
            return fetchFriendTarget((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        public String getUserSn() {
            return userSn;
        }

        public void setUserSn(String userSn) {
            this.userSn = userSn;
        }
    }

    @Override
    public void onPopupViewClick(View view, Object value) {

    }

    /**
     * Reads the contact row the cursor points at. If the contact has a phone number, this queries
     * that contact's phone rows and returns the last TYPE_MOBILE number in cursor order. It
     * returns "" when the contact has no number or no mobile number.
     */
    private String getPhoneNumber(Cursor cursor){
        String phoneNumber = "";
        int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        // if the contacts also have phone number
        if(hasPhoneNumber > 0)
        {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // The contact id is placed straight into the selection string and matched against
            // Phone.CONTACT_ID.
            Cursor phonesCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            if (phonesCursor != null){
                if (phonesCursor.moveToFirst()) {
                    while (!phonesCursor.isAfterLast())
                    {
                        // Get the phone number
                        int phoneColumnIndex = phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int type = phonesCursor.getInt(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                        String phoneNo = phonesCursor.getString(phoneColumnIndex);
                        // Only mobile numbers overwrite the result, so home or work numbers are
                        // ignored.
                        switch (type){
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                phoneNumber = phoneNo;
                                break;
                        }
                        phonesCursor.moveToNext();
                    }

                    if (!phonesCursor.isClosed())
                    {
                        phonesCursor.close();
                    }
                }
                phonesCursor.close();
            }
        }
        return phoneNumber;
    }

    /**
     * Full rebuild of the content layout. Flag 0 only appears in checkState's log line.
     */
    private void refreshState(){
        checkState(0);
    }

    /**
     * Offline advice: the text comes from AppUtils.getSugarAdviceFromDB for this reading, is
     * shown, and is cached per currentSn so refreshData can show it again without a request. It
     * does nothing when data is null.
     */
    private void applySuggest(ModelData data, long dataTime, float[] target){
        if(data != null){
            data.getValue();
            String suggest = AppUtils.getSugarAdviceFromDB(getActivity(),data);
            showSuggest(suggest);
            prefs.setPreSuggest(currentSn, suggest);
        }
    }

    /**
     * Server advice request. f_sn is added only when viewing someone other than the active user.
     * The reading's did, time point id and value go to GET_SUGGEST, and the reply is handled by
     * SuggestionCallback. It does nothing when data is null.
     */
    private void requestSuggest(final ModelData data, long dataTime, float[] target,Map<String, String> suggestParams){
        Log.d("======", "getsuggest");
        if(data != null){
            final Map<String, String> params = new HashMap<String, String>();
            if(!currentSn.equals(appContext.getActiveUser().getSn())){
                params.put("f_sn", currentSn);
            }
            params.put("did", data.getDid());
            params.put("point", String.valueOf(data.getTimePoint().getPointId()));
            params.put("value", String.valueOf(data.getValue()));

            NetClient.getClient(getActivity()).requestJsonDataNew(ApiUrls.GET_SUGGEST, params, true,
                    new SuggestionCallback(this, data, dataTime, target));
        }
    }

    /**
     * Package-level static entry points that let other classes of this package reach the private
     * checkState, onReminderClick, applySuggest, showSuggest and confirmFamilyBind.
     */
    static void callCheckState(RecordFragment fragment, int flag) {
        fragment.checkState(flag);
    }

    static void callReminderClick(RecordFragment fragment, View view) {
        fragment.onReminderClick(view);
    }

    static void callApplySuggest(RecordFragment fragment, ModelData data, long dataTime, float[] target) {
        fragment.applySuggest(data, dataTime, target);
    }

    static void callShowSuggest(RecordFragment fragment, String suggest) {
        fragment.showSuggest(suggest);
    }

    static void callConfirmFamilyBind(RecordFragment fragment, String sn) {
        fragment.confirmFamilyBind(sn);
    }

    /**
     * 刷新数据
     */
    private void refreshFacade(String sn){
        // The title goes first because refreshTitle calls setCurrentUser, which updates currentSn,
        // currentName and the app's current sn. The data facade and the local views are filled
        // afterwards.
        refreshTitle();
        if(dataFacadeView!=null) {
            dataFacadeView.refreshData(sn);
        }
        refreshData(sn);

    }

    /**
     * Saves the viewed family member in prefs. Action 2 and onDestroy clear both values.
     */
    final void switchFamily(String familySn, String familyName) {
        prefs.setFamilyName(familyName);
        prefs.setFamilySn(familySn);
    }


    /**
     * 切换用户方法 状态改变
     * @param sn 用户的身份证
     * @param name 用户的名称
     * @param force 是否需要强制切换
     */
    private void switchUser(String sn,String name,boolean force) {
        // The loading dialog is dismissed before it is shown again, so repeated switches never
        // stack two dialogs.
        if(loadingDialog == null) {
            loadingDialog = LoadingDialog.getInstance();
        }
        loadingDialog.dismiss();
        loadingDialog.showWithLimt(getActivity(),getActivity().getResources().getString(R.string.get_friend_data_info),false);
        // A task still running for an earlier choice is cancelled. Its checks of isCancelled make
        // it return false early.
        if(friendTask != null) {
            friendTask.cancel(true);
        }
        // Offline, no target can be fetched. The switch goes ahead only when it is not forced, sn
        // is non-empty, and local data exists for sn. A forced switch, such as one from an intent
        // carrying "sn", always stops here with a toast when offline.
        if(!AppUtils.isNetworkConnected(getActivity())){
            if(force|| StringUtils.isEmpty(sn)
                    || dataDb.getLastestData(sn) == null) {
                ToastUtils.ToastMessage(getActivity(), getString(R.string.network_not_connected));
                if(loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                return;
            }else {
                MobclickAgent.onEvent(getActivity(), "c233");
                // The offline switch uses cached data directly: it saves the family pair, prefixes
                // the name with the family label, rebuilds the layout, and then disables adding
                // data because another person's data is on screen.
                switchFamily(sn, name);
                setCurrentUser(sn, getString(R.string.family) + name);
                checkState(2248);
                Log.d("checkstate", "check-----family");
                refreshFacade(sn);
                addDataLayout.setClickable(false);
                addDataIcon.setVisibility(View.GONE);
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }else{
            // Online, the screen changes only after FriendTargetTask has fetched the target.
            MobclickAgent.onEvent(getActivity(), "c233");

            friendTask = new FriendTargetTask();
            friendTask.execute(new String[]{sn, name});
        }
    }

    /**
     * 判断是否需要显示连接胰岛素
     */
    void setConnectVisible(boolean isConnect){
        // Does nothing until initInsulinkView has bound both icons, which happens only for
        // accounts with pens. When true, the spinning search icon is shown instead of the
        // not-connected icon.
        if(notConnectInsulinkIcon != null && searchInsulinkIcon != null) {
            if (isConnect) {
                notConnectInsulinkIcon.setVisibility(View.GONE);
                searchInsulinkIcon.setVisibility(View.VISIBLE);
            } else {
                notConnectInsulinkIcon.setVisibility(View.VISIBLE);
                searchInsulinkIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 开始计时
     */
    private void ensureTimer() {
        // java.util.Timer cannot schedule again once cancelled, so stopReminder and onPause set it
        // to null and this method creates a new daemon timer the next time it is needed.
        if (reminderTimer == null) {
            reminderTimer = new Timer(true);
        }
    }

    /**
     * 改变显示标题
     */
    private void refreshTitle() {
        // Builds the title from the active user. A temporary user gets the not-logged-in text and
        // a click handler. Otherwise, when the viewed sn is the login sn, the account's name
        // replaces currentName; for anyone else the stored currentName is kept.
        BaseBaseActivity activity = (BaseBaseActivity)getActivity();
        commonBarView.setTitleColor(Color.WHITE);
        commonBarView.hiddenBack(true);
        if (commonBarView != null) {
            AppContext appContext = (AppContext)getActivity().getApplicationContext();
            if (appContext!=null) {
                User user = appContext.getActiveUser();
                if(user == null) return;

                if (user.isTemp()) {
                    commonBarView.setTitle(getString(R.string.general_not_login),new UserActivityClickListener(this, appContext));

                }else {
                    MobclickAgent.onEvent(getActivity(), "c231");
                    currentName = currentSn.equals(loginSn) ? user.getName() : currentName;
                    commonBarView.setTitle(currentName, new ActivityLoginClickListener(this));

                }
                setCurrentUser(currentSn, currentName);
            }
            //设置闹钟
            commonBarView.setRightIcon(R.string.icon_string_clock, new ClockClickListener(this), true);

            if (!"mirelor".equals("iran")) {
                AppContext app = (AppContext) activity.getApplicationContext();
                // The scan icon and its camera-permission listener are installed, and the left
                // view is then hidden.
                commonBarView.setLeftIcon(R.string.icon_string_saoyisao, new CameraPermissionClickListener(this, appContext, app),true);
                commonBarView.hiddenLeftView(true);
            }
        }

    }

    private void initHandler(){
        // Created once. onCreate runs this on the instance that newInstance hands out.
        if(uiHandler == null){
            uiHandler = new RecordMessageHandler(this);
        }
    }



    public void changeCurrentUser(String sn, String name) {
        // changeTime is stamped before loading and travels with the load message through loadData.
        changeTime = System.currentTimeMillis();
        loadMonthData(sn,name);
    }

    private static RecordFragment recordFragment;
    /**
     * There is one shared instance at a time, created lazily under a class lock. onDestroy drops
     * it, so a screen that replaces a closed one gets a new instance.
     */
    public static RecordFragment newInstance(){
        if(recordFragment == null){
            synchronized (RecordFragment.class){
                if(recordFragment == null){
                    recordFragment = new RecordFragment();
                }
            }
        }
        return recordFragment;
    }
    DataDbHelper dataDb;

    private boolean resumed;

    private boolean waitingResult = false;

    private void loadData(int type, DataAction action, long from,long to,boolean needReset,String sn,String name){
        // loadSn and loadName record the person the pending load is for. Only sn is part of the
        // message, and loadResultHandler receives the result.
        loadSn = sn;
        loadName = name;
        LoadDataHandler.sendLoadMessage(loadDataHandler, loadResultHandler, action, changeTime, type, loadSn, from, to, needReset, true);
    }


    @Override
    public void onActionReceive(int action, Bundle bundle) {
        super.onActionReceive(action, bundle);
        // The host must be MainActivity. The current tab decides whether several actions apply now
        // or are deferred.
        int currentTab = ((MainActivity) getActivity()).getmTabHost()
                .getCurrentTab();
        if (action == 36 && currentTab != 1) {
            if (!waitingResult) {
            }
        } else if (action == 2 || action == 49 && currentTab != 0) {
            // Action 2 resets the screen to the login user and clears the stored family pair. It
            // also sets flags so the next onResume re-enables adding data and rebuilds the layout.
            // A switch to the temporary user (49) made on another tab is kept the same way.
            currentSn = loginSn = appContext.getActiveUser().getSn();
            loginName = appContext.getActiveUser().isTemp() ? getString(
                    R.string.general_not_login) : appContext.getActiveUser()
                    .getName();
            currentName = loginName;
            appContext.setCurrentUserSn(currentSn);
            enableAddPending = true;
            prefs.setFamilyName("");
            prefs.setFamilySn("");
            userSwitched=true;
            AppPreferences.getInstance(appContext).setFromMainactivity1(true);
        } else if (action != 47) {
            // Action 48 redraws the title only while this tab (0) is showing.
            if (action == 48 && currentTab == 0) {
                refreshTitle();
            } else if (action == 51) {
                // A family switch request (action 51) is stored, not applied, and only when fsn
                // has data (its minimum data time is not 0) or is the user's own sn. onResume
                // rebuilds on pendingSwitch, and onCreateView moves the pair into currentSn and
                // currentName.
                String fsn = bundle.getString("fsn");
                String fname = bundle.getString("fname");
                if( dataDb.queryModelDataInfo(fsn).getMinDataTime() != 0L || fsn.equals(appContext.getActiveUser().getSn())){
                    pendingFamilySn = fsn;
                    pendingFamilyName = fname;
                    pendingSwitch = true;
                }
            } else if (action == 49
                    && ((MainActivity) getActivity()).getmTabHost()
                    .getCurrentTab() == 0) {
                User user = appContext.getActiveUser();
                loginSn = currentSn = user.getSn();
                loginName = currentName = user.isTemp() ? getString(
                        R.string.general_not_login) : user.getName();
                refreshTitle();
                refreshState();
                Log.d("checkstate", "check----->REFRESH_VIEW");
            } else if (action == 62
                    && ((MainActivity) getActivity()).getmTabHost()
                    .getCurrentTab() == 0) {
                // Action 62 rebuilds only while the active account's own data is on screen.
                if (appContext != null ) {
                    User user = appContext.getActiveUser();
                    if(user != null && user.getSn().equals(currentSn)){
                        refreshState();
                    }
                }
            } else if (action == 68) {
                // Action 68 re-queries the pens and swaps between the insulin layout and the
                // normal layout. The insulin views are bound only when that layout goes from GONE
                // to visible, so they are not bound twice.
                ArrayList<ModelInsulink> insulinkList = InsulinkDao.getInstance(context).queryModelInsulinkBySN(appContext.getActiveUser().getSn());
                if (insulinkList != null && insulinkList.size() > 0) {
                    hasInsulink = true;
                    if (insulinkDataView.getVisibility() == View.GONE) {
                        insulinkDataView.setVisibility(View.VISIBLE);
                        normalDataLayout.setVisibility(View.GONE);
                        initInsulinkView(insulinkDataView);
                    }
                } else {
                    hasInsulink = false;
                    insulinkDataView.setVisibility(View.GONE);
                    normalDataLayout.setVisibility(View.VISIBLE);
                }
            }else if(action == 75){
                Log.e(TAG, "BROADCAST_ACTION_INSULINK_ACL_DISCONNECT");

                // Action 75 dismisses the tip popup and drops the reference, so the next search
                // builds a new one.
                if (insulinTipPopup != null && insulinTipPopup.isShowing()) {
                    insulinTipPopup.dismiss();
                    insulinTipPopup = null;
                }
                setConnectVisible(false);
            }else if(action == 74 && isShow()){
                // Action 74 starts the search display only after initInsulinkView has run. It
                // hides the connect banner, spins the search icon, shows the tip, and arms the
                // timeout.
                if(notConnectInsulinkIcon!= null) {
                    connectEquipmentLayout.setVisibility(View.GONE);
                    setConnectVisible(true);
                    searchInsulinkIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.comm_progress));

                    showInsulingTipe();
                    uiHandler.postDelayed(searchTimeoutTask, TIME_INTERVAL_CANCLE_TIPS);
                }
            }else if(action == 77){
                // Action 77 dismisses the popup but keeps the reference, unlike action 75.
                if (insulinTipPopup != null && insulinTipPopup.isShowing()) {
                    insulinTipPopup.dismiss();
                }
                setConnectVisible(false);
            }else if(action == 76){
                // Actions 76 and 69 change the text on the most recently built tip popup. They do
                // nothing if no popup was ever shown.
                if (successTipText != null) {
                    successTipText.setText(R.string.device_disconnecting);
                }
            }else if(action == 69){
                if (successTipText != null) {
                    successTipText.setText(R.string.device_connected);
                }
                uiHandler.removeCallbacks(searchTimeoutTask);
                // After a connection the pen arrives in the bundle. A pen whose uuid is not among
                // the current user's pens is shown as not connected, and no version check or sync
                // is scheduled.
                CURENTINSULINK = bundle.getParcelable("insulink");
                InsulinkDao manager = InsulinkDao.getInstance(getActivity());
                if(!manager.queryCurrentUserInsulinkList().contains(CURENTINSULINK.getUuid())){//连接胰岛素和创建的不一样
                    if (insulinTipPopup != null && insulinTipPopup.isShowing()) {
                        insulinTipPopup.dismiss();
                    }
                    setConnectVisible(false);
                }else{
                    // versionCheckTask fires SWITCH_TO_ACTIVITY_INTERVAL (5000 ms) later unless
                    // action 70 removes it first. The version sync runs right away.
                    insulinkHandler.postDelayed(versionCheckTask,SWITCH_TO_ACTIVITY_INTERVAL);
                    syncInsulinkVersion();
                }
            }else if(action == 70){
                // Action 70 does nothing while InsulinkDataActivity already exists. Otherwise it
                // cancels the version-check fallback, opens the data screen for the bundle's uuid,
                // and closes ConnectInsulinkActivity.
                if (InsulinkDataActivity.isCreate()) {
                    Log.e(TAG, "2233 - InsulinkDataActivity.isCreate()");
                } else {
                    // 结束连接并关闭连接页面，跳转到数据通信页面
                    insulinkHandler.removeCallbacks(versionCheckTask);
                    String uuid = bundle.getString("uuid");
                    Bundle extras = new Bundle();
                    extras.putString("uuid", uuid);
                    Intent intent = new Intent(getActivity(), InsulinkDataActivity.class);
                    intent.putExtras(extras);
                    getActivity().startActivityForResult(intent,REQUEST_CODE_SYN_INSULINK_DATA);
                    AppManager.getAppManager().finishActivity(ConnectInsulinkActivity.class);
                }
            }else if(action == 73){
                InsulinkVersion version = InsulinkVersionManager.getInstance(appContext).queryInsulinkVerByUid();
                if(CURENTINSULINKVERSION != null && version != null){
                    // Versions compare part by part. An upgrade is offered
                    // only when the new version is above the pen's version and the pen's
                    // version is not below min_ver.
                    if(AppUtils.compareVersion(version.getNewVersion(), CURENTINSULINKVERSION)
                            && !AppUtils.compareVersion(version.getMin_ver(), CURENTINSULINKVERSION)){
                        // A second matching version event does not open a second dialog while one
                        // is showing.
                        if(upgradeDialog == null || !upgradeDialog.isShowing()) {
                            upgradeDialog = AppUtils.showBottomDialog(getActivity(),
                                    getString(R.string.update_version, version.getNewVersion()),
                                    getString(R.string.update_changes, version.getNote()),
                                    getString(R.string.upgrade),
                                    getString(R.string.not_upgrade),
                                    new UpgradeListener(this), new NotUpgradeListener(this), getString(R.string.update_title), true);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader thread is started before any view exists, so checkState and switchUser can
        // queue loads as soon as onCreateView runs. fileInfo is restored under the same FILEINFO
        // key that onSaveInstanceState writes.
        initLoader();
        initHandler();
        hostActivity = getActivity();

        if (savedInstanceState != null) {
            fileInfo = savedInstanceState.getStringArray(FILEINFO);
        }
    }

    /**
     * 初始化历史数据加载器，启动加载线程
     */
    private void initLoader() {
        // Guarded, so a repeated onCreate on the shared instance does not start a second worker
        // thread.
        if( loadDataHandler == null ){
            // Background priority keeps database loads from competing with the UI thread.
            loadHandlerThread = new HandlerThread("load data worker thread", Process.THREAD_PRIORITY_BACKGROUND);
            loadHandlerThread.start();
            loadDataHandler = new LoadDataHandler(loadHandlerThread.getLooper(),getActivity());
        }
    }

    RelativeLayout connectFailureLayout;
    RelativeLayout connectEquipmentLayout;

    private View insulinkDataView;
    private LinearLayout normalDataLayout;
    private ImageView searchInsulinkIcon;

    private LinearLayout insulinkHaveDataLayout;
    private LinearLayout insulinkNoDataLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is built once and reused when the fragment's view is recreated. On later
        // calls it is taken out of its old parent, because a view that still has a parent cannot
        // be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_record, null);
            recordScrollView = (ScrollView) rootView.findViewById(R.id.fragment_record_scrollview);
            recordScrollView.smoothScrollTo(0, 20);
            context = getActivity();

            this.placeHolder = (ViewGroup) rootView.findViewById(R.id.place_holder);
            // Database, application context and prefs are fetched lazily once and shared by the
            // rest of the fragment.
            if (dataDb == null) {
                dataDb = DataDbHelper.getInstance(getActivity());
            }
            if (appContext == null) {
                appContext = (AppContext) getActivity().getApplicationContext();
            }
            if (prefs == null) {
                prefs = AppPreferences.getInstance(getActivity());
            }

            User user = appContext.getActiveUser();
            if (user != null) {
                if ("doctor".equals("mirelor")) {
                    Bundle bundle = getArguments();
                    patientDbHelper = PatientDbHelper.getInstance(appContext);
                    loginSn = user.getSn();
                    loginName = user.getName();
                    if(currentSn == null){
                        currentSn = bundle.getString("did");
                    }
                    if(currentName == null || currentSn.equals(loginSn) && !currentName.equals(loginName)){
                        currentName =  bundle.getString("name");
                    }
                    ModelPatient patient = patientDbHelper.queryPatient(loginSn, currentSn);
                    if(patient != null){
                            patient.setNewData(String.valueOf(0));
                            patientDbHelper.updatePatient(patient);
                    }

                    userMode = false;
                } else {
                    MobclickAgent.onEvent(getActivity(), "c5");
                    // Opened with an "sn" extra, the fragment views that person: the name is
                    // looked up among the friends of the active user, and a forced switch follows.
                    // If no friend matches, currentName keeps its earlier value.
                    if (getActivity().getIntent().getStringExtra("sn") != null) {
                        currentSn = getActivity().getIntent().getStringExtra("sn");
                        fromSource = getActivity().getIntent().getStringExtra("from");
                        userDb= UserDbHelper.getInstance(getActivity().getApplicationContext());

                        for(ModelFriend friend:FriendDao.getInstance(getActivity().getApplicationContext()).queryFriends(appContext.getActiveUser().getSn())){
                            if(friend.getDid().equals(currentSn)){
                                currentName = friend.getName();
                                break;
                            }
                        }
                        switchUser(currentSn,currentName,true);
                    } else if (prefs.getLoginFromRegister() || getActivity().getIntent().getBooleanExtra("guard_login",false)){//从注册页面跳转

                        // After registering or a guard login, the fragment rebuilds at once and
                        // clears the register flag so this happens one time only.
                        if(currentSn == null){
                            currentSn = appContext.getActiveUser().getSn();
                        }
                        // The name is reloaded when it is missing, or when the own account is
                        // shown under a name that differs from loginName. The && binds tighter
                        // than ||.
                        if(currentName == null || currentSn.equals(loginSn) && !currentName.equals(loginName)){
                            currentName = appContext.getActiveUser().isTemp()?getString(R.string.general_not_login):appContext.getActiveUser().getName();
                        }
                        checkState(390);
                        Log.d("checkstate", "check----->fromrigster");
                        refreshTitle();
                        prefs.setLoginFromRegister(false);
                    }else{ //普通情况进入
                        if(currentSn == null){
                            currentSn = appContext.getActiveUser().getSn();
                        }
                        if(currentName == null || currentSn.equals(loginSn) && !currentName.equals(loginName)){
                            currentName = appContext.getActiveUser().isTemp()?getString(R.string.general_not_login):appContext.getActiveUser().getName();
                        }
                    }
                    // The login pair is set only after the branches above, so their comparisons
                    // see the values from an earlier pass, which are null on the first creation.
                    loginSn = appContext.getActiveUser().getSn();
                    loginName = appContext.getActiveUser().isTemp() ? getString(
                            R.string.general_not_login) : appContext.getActiveUser()
                            .getName();

                    //初始化广播
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(GattUtils.ACTION_READ_VERSION_SUCCESS);
                    appContext.registerReceiver(versionReceiver, filter);
                }

            }
            // Each newly built root view gets its content layout from checkState.
            checkState(409);
            Log.d("checkstate", "check----->onCreateView");

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // A pending family pair from action 51 is applied only for a logged-in user, and only when
        // it is the user's own sn or matches a family row whose did is that sn and whose uid is
        // the user. An empty family list rejects even the own sn. Temporary users discard the
        // pair.
        User user = appContext.getActiveUser();
        if (user != null && !user.isTemp()) {
            if(!StringUtils.isEmpty(pendingFamilyName) && !StringUtils.isEmpty(pendingFamilySn)) {
                FriendDao friendDao = FriendDao.getInstance(appContext);

                boolean bPending = false;
                ArrayList<ModelFriend> familys = friendDao.queryFamilys(user.getSn(), FriendType.FRIEND);

                if (familys != null && familys.size() > 0) {
                    if (user.getSn().equals(pendingFamilySn)) {
                        bPending = true;
                    } else {
                        for (ModelFriend family : familys) {
                            if (family.getDid().equals(pendingFamilySn) && family.getUid().equals(user.getSn())) {
                                bPending = true;
                                break;
                            }
                        }
                    }
                }else{
                    bPending = false;
                }

                if (bPending) {
                    currentSn = pendingFamilySn;
                    currentName = pendingFamilyName;
                    pendingFamilySn = "";
                    pendingFamilyName = "";
                }
            }
        }else{
            pendingFamilySn="";
            pendingFamilyName="";
        }

        return rootView;
    }

    /**
     * The family pair and the not-connect flag are cleared so the next start shows the user's own
     * account. The loader thread and the version receiver end with the fragment, and a destroyed
     * shared instance is no longer handed out.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(prefs != null){

            prefs.setFamilyName("");
            prefs.setFamilySn("");
            prefs.setNotconnect(false);
        }
        if (recordFragment == this) {
            recordFragment = null;
        }
        if (loadHandlerThread != null) {
            loadHandlerThread.quit();
        }
        try {
            // Registered in onCreateView only on the plain start, so it may not be registered.
            appContext.unregisterReceiver(versionReceiver);
        } catch (Exception e) {}
    }

    /**
     * 点击时钟图标，开启或取消监测提醒
     */
    private void onReminderClick(View view) {
        // A second tap within POP_DISMISS_INTERVAL (1000 ms) is ignored.
        if (AppUtils.isDoubleClick(POP_DISMISS_INTERVAL)) {
            return;
        }
        if (this.getActivity() == null) {
            return;
        }
        // A selected icon means a reminder is running (startReminder selects it), so the tap asks
        // whether to cancel.
        if (view.isSelected()) {
            MobclickAgent.onEvent(this.getActivity(), "c12");
            // 显示提示框
            showCancelDialog();
        } else {
            MobclickAgent.onEvent(this.getActivity(), "c11");
            // 获取系统当前时间+2小时之后的时间
            long triggerMillis = System.currentTimeMillis()
                    + REMINDER_PERIOD;
            prefs.setReminderTime(currentSn, "reminder_period_time", triggerMillis);
            startReminder();
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            case R.id.data_facade_ask_doctor: {
                // Asking a doctor needs the network. The click time is stored in seconds (ms /
                // 1000) under the active user's sn.
                if(!AppUtils.isNetworkConnected(getActivity())){
                    ToastUtils.ToastMessage(getActivity(), getString(R.string.network_not_connected));
                    return;
                }
                MobclickAgent.onEvent(appContext, "c18");
                if(context != null) {
                    User user = appContext.getActiveUser();
                    if (user != null) {
                        AppPreferences.getInstance(context).setClickAskDoctorTime(user.getSn(), System.currentTimeMillis() / 1000L);
                    }
                }
                ActivityRouter.getInstance(appContext).showActivity("askdoctor", 10000);
            }
            break;
            /********* INSULINK跳转 *************/
            case R.id.container_layout:
            case R.id.insulink_data_pre:{
                // With no before-meal reading in the insulin layout, a tap opens add-data for the
                // app's current sn. Otherwise it edits the reading shown.
                if (preData == null) {
                    Bundle data = new Bundle();
                    data.putString("currentSn", appContext.getCurrentUserSn());
                    ActivityRouter.getInstance(getActivity()).showActivityForResult(getActivity(), 5001, REQUEST_CODE_ADD_DATA, data);
                }else {
                    openRecordEditor(preData);
                }
            }
            break;
            case R.id.ll_see_data:
            case R.id.data_trend_group:
            case R.id.icon_tv:
            {
                // Switches to tab 1, the tab that onActivityResult reads as the "data" fragment.
                MobclickAgent.onEvent(getActivity(), "c21");
                ((MainActivity) getActivity()).getmTabHost().setCurrentTab(1);
            }
            break;
            case R.id.tv_add_data:
            case R.id.add_data_record:
            case R.id.data_value:{
                // Add-data uses route 5001 with REQUEST_CODE_ADD_DATA, and the currentSn value
                // comes from appContext rather than this fragment's field.
                MobclickAgent.onEvent(getActivity(), "c19");
                Bundle data = new Bundle();
                data.putString("currentSn", appContext.getCurrentUserSn());
                ActivityRouter.getInstance(getActivity()).showActivityForResult(getActivity(), 5001, REQUEST_CODE_ADD_DATA, data);
            }
            break;
            // This case and ll_device_test open the same route (5002) with manual_test set.
            case R.id.add_data_mirelor:{//测试血糖
                MobclickAgent.onEvent(getActivity().getBaseContext(), "c253");
                Bundle data = new Bundle();
                data.putBoolean("manual_test", true);
                ActivityRouter.getInstance(getActivity()).showActivity(5002, data);
            }
            break;
            case R.id.ll_device_test: {
                MobclickAgent.onEvent(getActivity().getBaseContext(), "c253");
                Bundle data = new Bundle();
                data.putBoolean("manual_test", true);
                ActivityRouter.getInstance(getActivity()).showActivity(5002, data);
            }
            break;
            case R.id.tv_to_sugar_target:{
                MobclickAgent.onEvent(this.getActivity(), "c20");
                Bundle data = new Bundle();
                // The target editor always receives the active user's settings, whoever is being
                // viewed.
                ModelDataSettings settings = DataDbHelper.getInstance(getActivity()).querySettings(appContext.getActiveUser().getSn());
                data.putParcelable("data_settings", settings);
                ActivityRouter.getInstance(getActivity()).showActivityForResult(this.getActivity(), 5004, 5004, data);
            }
            break;
            case R.id.ll_submit_suggests:{
                MobclickAgent.onEvent(getActivity(), "c23");
                openCustomerService();
            }
            break;
            case R.id.add_data_insulink:{//连接胰岛素

                // The pen list is refreshed before route 25009 opens with from=record.
                insulinkList = InsulinkDao.getInstance(getActivity()).queryModelInsulinkBySN(appContext.getActiveUser().getSn());

                Bundle bundle = new Bundle();
                bundle.putString("from","record");
                ActivityRouter.getInstance(getActivity()).showActivity(25009,bundle);
            }
            break;
            /********* INSULINK跳转 *************/
            case R.id.insulink_data_after:{
                // Tapping the after-meal slot when afterData is null opens add-data. showRecord
                // sets afterData only when the latest reading is itself an after-meal one.
                if(afterData == null){
                    Bundle data = new Bundle();
                    data.putString("currentSn", appContext.getCurrentUserSn());
                    ActivityRouter.getInstance(getActivity()).showActivityForResult(getActivity(), 5001, REQUEST_CODE_ADD_DATA, data);
                }else {
                    openRecordEditor(afterData);
                }
            }
            break;
            default:
                break;
        }
    }

    final boolean hasCameraPermission() {
        return AppUtils.isPermissionsGranted(getActivity(), Manifest.permission.CAMERA);
    }

    /**
     * The scanner is started from this fragment, so its result comes back here as
     * REQUEST_CODE_ADD_DOCTOR_CODE. CLEAR_TOP reuses an existing scanner instance on the stack.
     */
    final void openSweepCode(){
        MobclickAgent.onEvent(context, "c9");
        Intent intent = new Intent();
        intent.setClass(getActivity(), DoctorAccountQRCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("user_sweep", true);
        startActivityForResult(intent, REQUEST_CODE_ADD_DOCTOR_CODE);
    }

    private void showFamilyTip(){
        AppUtils.showTwoButtonDialog(context, getString(R.string.reminder_family_tip3), new FamilyTipListener(this));
    }

    private boolean isNetworkOk() {
        return AppUtils.isNetworkConnected(getActivity());
    }

    public void setCurrentUser(String sn, String name) {
        // The title bar is fetched lazily from MainActivity. The app-wide current sn is set here,
        // and the add-data buttons read it from appContext.
        if(commonBarView == null)
            commonBarView = ((MainActivity)getActivity()).getCommonBarView();
        appContext.setCurrentUserSn(sn);
        currentSn = sn;
        currentName = name;
        if (getActivity() != null) {
            if (!"doctor".equals("mirelor")) {
                commonBarView
                        .setTitle(currentName, new ActivityLoginClickListener(this));
            }
        }
    }

    /** 手机号码 */
    private String phoneNumber = "";
    /**
     * 开始记时
     */
    final void startReminder() {
        // The running flag is saved so that onResume can restart the countdown after the fragment
        // returns.
        CachePreferences.newInstance(getActivity()).setValue(IS_ALARM_RUNNING, true);
        BaseBaseActivity activity = (BaseBaseActivity) getActivity();

        // 倒计时时间
        SURPLUS_TIME = REMINDER_PERIOD;

        reminderTime = prefs.getReminderTime(currentSn, "reminder_period_time");

        /***************************闹钟*****************************/
        if (reminderTime > System.currentTimeMillis()) {
            if (reminderAlarm == null) {
                reminderAlarm = new AlarmScheduler(getActivity());
            }
            // 设置闹钟时间
            Log.e("REMIND_TEMP_TAG", "154");
            reminderAlarm.setAlarm(reminderTime, AlarmCode.MONITOR_ALARM_CODE.getId());

            // 设置当前停止点击事件
            commonBarView.setRightIcon(" ", new ReminderStopClickListener(this), true);
            commonBarView.setRightIconSelected(true);

            // 启动定时器，开始倒计时
            ensureTimer();
            // Ticks run every 1000 ms starting now, on the daemon timer from ensureTimer.
            reminderTimer.schedule(new CountdownTask(this), 0L, 1000L);
        }
    }

    private void showCancelDialog() {
        AppUtils.showTwoButtonDialog(getActivity(), getActivity().getString(R.string.reminder_monitor_after_meal_test_cancel), new CancelReminderListener(this), new KeepReminderListener(this));
    }

    /**
     * 停止提醒
     */
    final void stopReminder() {
        // The scheduler may not exist yet, for example when stopping after a restart, so it is
        // created just to cancel the alarm code.
        if (reminderAlarm == null) {
            reminderAlarm = new AlarmScheduler(getActivity());
        }
        // 停止闹钟
        reminderAlarm.cancelAlarm(AlarmCode.MONITOR_ALARM_CODE.getId());
        // 停止计时
        if (reminderTimer != null) {
            reminderTimer.cancel();
            reminderTimer = null;
        }
        // A tick already queued would put the countdown back over the clock icon.
        if (uiHandler != null) {
            uiHandler.removeMessages(TIMER_RUNNING);
        }
        // Both stored times are zeroed, so startReminder's future-time check fails on later
        // resumes.
        prefs.setReminderTime(currentSn, "reminder_period_time", 0L);
        prefs.setPreReminderTime(currentSn, "pre_reminder_period_time", 0L);
        resetReminderIcon();
    }

    /**
     * 重置时钟图标
     */
    final void resetReminderIcon(){
        // Clearing the flag stops onResume from restarting the countdown. The icon goes back to
        // the unselected clock.
        CachePreferences.newInstance(getActivity()).setValue(IS_ALARM_RUNNING, false);

        BaseBaseActivity activity = (BaseBaseActivity) this.context;
        commonBarView.setRightIcon(R.string.icon_string_clock, new ClockIconClickListener(this), true);
        commonBarView.setRightIconSelected(false);
        Log.d(getClass().getName(), "stop timer");
    }

    private PatientDbHelper patientDbHelper;

    /**
     * 刷新数据
     */
    private void refreshData(String uid){
        // These local variables shadow the fields. The latest reading and the settings lookup
        // further down use this.dataDb explicitly.
        AppContext appContext = (AppContext)getActivity().getApplication();
        DataDbHelper dataDb = DataDbHelper.getInstance(getActivity().getBaseContext());
        User user = appContext.getActiveUser();
        if(user != null){

            ModelDataSettings settings = dataDb.querySettings(uid);

            // Both statistics are computed back from now.
            long now = System.currentTimeMillis();
            ModelStatistic statistic = dataDb.getLastMonthStatistic(currentSn,settings,now,false);


            if(statistic!=null) {
                // The HbA1c figure is hidden when its rounded text is exactly "0.0%". Otherwise it
                // is shown with a leading space.
                String simulatePercent = AppUtils.round(statistic.hba1c) + "%";
                if (simulatePercent.equals("0.0%")) {
                    simuText.setVisibility(View.GONE);
                    simulateText.setVisibility(View.GONE);
                } else {
                    simuText.setVisibility(View.VISIBLE);
                    simulateText.setVisibility(View.VISIBLE);
                    simulateText.setText(" " + simulatePercent);
                }

            }
            statistic = dataDb.getLast28DayStatistic(currentSn, settings,now);
            if(statistic != null) {
                // statistic.inRangeRate is shown as its complement. For example, 0.873 prints as
                // "12.7%" with the "0.0%" pattern. When statistic.count is 0 both views are hidden,
                // whatever the percentage.
                DecimalFormat decimalFormat = new DecimalFormat("0.0%");
                String outOfRangePercent = decimalFormat.format(1.0F - statistic.inRangeRate);
                if(!outOfRangePercent.equals("0.0%") && statistic.count != 0){
                    unnormalPercentView.setVisibility(View.VISIBLE);
                    unnormalView.setVisibility(View.VISIBLE);
                    unnormalView.setText(getString(R.string.blood_not_qualified) + " ");
                    unnormalPercentView.setText(outOfRangePercent);
                }else{
                    if(statistic.count == 0){
                        unnormalPercentView.setVisibility(View.GONE);
                        unnormalView.setVisibility(View.GONE);
                    }else{
                        // At exactly 0.0% with a nonzero count, Chinese locales show the qualified
                        // text alone. Other locales still show the "0.0%" figure.
                        if(!AppUtils.isNotChinese(getActivity())) {
                            unnormalView.setVisibility(View.VISIBLE);
                            unnormalView.setText(getString(R.string.blood_qualified));
                            unnormalPercentView.setVisibility(View.GONE);
                        }else{
                            unnormalPercentView.setVisibility(View.VISIBLE);
                            unnormalView.setVisibility(View.VISIBLE);
                            unnormalView.setText(getString(R.string.blood_not_qualified) + " ");
                            unnormalPercentView.setText(outOfRangePercent);
                        }
                    }
                }
            }


            // 胰岛素 -- 判断用户是否连接胰岛素，是：读最新的胰岛素数据，否：读最新的非胰岛素数据
            if(hasInsulink){
                latestData = this.dataDb.getLatestData(uid, true);
            }else{
                latestData = this.dataDb.getLatestData(uid, false);
            }



            // A value of 0 or below is treated as no reading, and the else branch shows the random
            // time point target and an empty time.
            if(latestData.getValue() > 0.0F){
                // 胰岛素，显示底部新增数据的UI
                if(hasInsulink) {
                    insulinkHaveDataLayout.setVisibility(View.VISIBLE);
                    insulinkNoDataLayout.setVisibility(View.GONE);
                    showRecord(latestData);
                }

                // Locales other than Chinese get an unpadded month/day. Chinese uses the two-digit
                // month and day form. The time point's label goes on the second line.
                if(AppUtils.isNotChinese(getActivity())){
                    testTimeView.setText(DateFormatUtils.formatDate(latestData.getDataTime(),"M/d") + "\n" +
                            getResources().getString(latestData.getTimePoint().getResId()));
                }else {
                    testTimeView.setText(DateFormatUtils.formatDate(latestData.getDataTime(),"MM月dd日") + "\n" +
                            getResources().getString(latestData.getTimePoint().getResId()));
                }
                latestDataTime = latestData.getDataTime();

                if(dataSettings == null){
                    dataSettings =  this.dataDb.querySettings(uid);
                }

                // The target line reads "title: point low~high unit", using indices 0 and 1 of the
                // range for the reading's time point.
                targetRange = settings.getSettingRangByTimePoint(latestData.getTimePoint());
                StringBuilder targetText = new StringBuilder(context.getResources().getString(R.string.data_suggest_target_title));
                targetText.append(": " + getString(latestData.getTimePoint().getResId()));
                targetText.append(DataCommon.formatDataValueNoHL(context,targetRange[0])).append("~").append(DataCommon.formatDataValueNoHL(context,targetRange[1]));
                this.targetText.setText(targetText.toString() + DataCommon.getDataUnit(getActivity()).getName());
                suggestParams = new HashMap<String, String>();

                // f_sn is sent only for a logged-in user viewing someone else. Otherwise the map
                // is replaced with null.
                if(!this.appContext.getActiveUser().isTemp() && !uid.equals(loginSn)){
                    suggestParams.put("f_sn", uid);
                }else{
                    suggestParams = null;
                }

                //根据预缓存的数据判断，是否需要请求服务器，并更新缓存
                Gson gson = new Gson();
                ModelData data = gson.fromJson(prefs.getPreModeldata(uid),ModelData.class);


                if (AppUtils.isNetworkConnected(getActivity())) {
                    if (data != null && data.getDataTime() == latestData.getDataTime() && data.getTimePoint().getPointId() == latestData.getTimePoint().getPointId()&& data.getValue()==latestData.getValue()) {
                        if (prefs.getTargetIsChaneg()) {
                            applySuggest(latestData, latestDataTime, targetRange);
                        } else {
                            String suggest = prefs.getPreSuggest(uid);
                            showSuggest(suggest);
                        }
                    } else {
                        prefs.setPreModeldata(uid, gson.toJson(latestData));
                        requestSuggest(latestData, latestDataTime, targetRange, suggestParams);
                    }
                } else {
                    if (data != null && data.getDataTime() == latestData.getDataTime() && data.getTimePoint().getPointId() == latestData.getTimePoint().getPointId() && !prefs.getTargetIsChaneg()&& data.getValue()==latestData.getValue()) {
                        String suggest = prefs.getPreSuggest(uid);
                        showSuggest(suggest);
                    } else {
                        prefs.setPreModeldata(uid, gson.toJson(latestData));
                        applySuggest(latestData, latestDataTime, targetRange);
                    }
                }

                // The value widget shows the latest reading against the same settings, unit and
                // time point that the target text used.
                guessDataView.setValue(latestData.getValue());
                guessDataView.setUserSettings(settings);
                guessDataView.setUnit(DataCommon.getDataUnit(getActivity()));
                guessDataView.setTimePoint(latestData.getTimePoint());
                guessDataView.setEditTextColor(Color.BLACK);
                guessDataView.getValueView().setImeOptions(EditorInfo.IME_ACTION_GO);
            }else{
                // 胰岛素，显示底部新增数据的UI
                if(hasInsulink) {
                    insulinkHaveDataLayout.setVisibility(View.GONE);
                    insulinkNoDataLayout.setVisibility(View.VISIBLE);
                }
                guessDataView.setUnit(DataCommon.getDataUnit(getActivity()));

                float[] target = settings.getSettingRangByTimePoint(TimePoint.Time_Random);
                StringBuilder targetText = new StringBuilder(context.getResources().getString(R.string.data_suggest_target_title));
                targetText.append(": " + getString(TimePoint.Time_Random.getResId()));
                targetText.append(DataCommon.formatDataValueNoHL(context,target[0])).append("~").append(DataCommon.formatDataValueNoHL(context,target[1]));
                this.targetText.setText(targetText.toString() + DataCommon.getDataUnit(getActivity()).getName());
                testTimeView.setText("");
                this.suggestView.setText(getString(R.string.click_to_insulink_data));
            }
        }
    }

    /**
     * 加载前后约一个月的数据
     */
    protected void loadMonthData(String sn,String name) {
        // The window is 30 days back (2,592,000,000 ms) and 31 days ahead (2,678,400,000 ms), each
        // passed through getDateZeroMonth, and it is loaded as a reset reload of type 1.
        long monthDatetime = DateFormatUtils.getDateZeroMonth(System.currentTimeMillis()-2592000000L).getTime();
        long nextMonthDatetime = DateFormatUtils.getDateZeroMonth(System.currentTimeMillis()+2678400000L).getTime();
        loadData(1, DataAction.DATA_ACTION_RELOAD, monthDatetime, nextMonthDatetime, true, sn, name);
    }

    private LinearLayout bannerContainer;   //广告容器布局
    private BannerFacadeView bannerFacadeView;
    private TextView testTimeView;

    PopupWindow insulinTipPopup;

    public void showInsulingTipe(){
        //连接成功弹窗
        Log.d("===========","equipment has been connected!");

        // A new popup is inflated on each call. successTipText is rebound to it, so actions 69 and
        // 76 update the newest popup.
        View tipLayout = LayoutInflater.from(getActivity()).inflate(R.layout.insulink_tip_layout,null);
        successTipText = (TextView) tipLayout.findViewById(R.id.connect_success);
        LinearLayout failureLayout = (LinearLayout) tipLayout.findViewById(R.id.connect_failure);

        if (insulinTipPopup != null && insulinTipPopup.isShowing()) {
            insulinTipPopup.dismiss();
        }
        // Not focusable and not closed by outside touches. Only the connection actions dismiss it.
        insulinTipPopup = new PopupWindow(tipLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);

        failureLayout.setVisibility(View.GONE);
        insulinTipPopup.setOutsideTouchable(false);

        insulinTipPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.comm_white_press));
        // From API N onward the popup is placed at the bar's window position plus the bar's
        // height. Older versions anchor it as a dropdown of the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];

            commonBarView.getLocationInWindow(location);
            int y = location[1];
            insulinTipPopup.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, y+commonBarView.getHeight());
        } else {
            insulinTipPopup.showAsDropDown(commonBarView);
        }
    }

    private DataLogValueView preDataView;    //餐前数据View
    private DataLogValueView afterDataView;  //餐后数据View
    private IconTextView preInsulinIcon;
    private TextView preInsulinNameText;     //INSULINK名称
    private IconTextView preFoodIcon;        //餐前饮食相关
    private IconTextView preSportIcon;        //餐前运动相关

    private TextView preDataPointText;     //餐前检测点文本
    private TextView afterDataPointText;     //餐后检测点文本
    private TextView dateText;     //监测时间

    private ModelData preData;
    private ModelData afterData;            //检测数据最近的餐后数据

    private LinearLayout containerLayout;   //显示数据

    private void initInsulinkView(View view){
        insulinkHaveDataLayout = (LinearLayout) view.findViewById(R.id.insulink_have_data);
        insulinkNoDataLayout = (LinearLayout) view.findViewById(R.id.insulink_no_data);
        connectEquipmentLayout = (RelativeLayout) view.findViewById(R.id.connect_equipment);
        view.findViewById(R.id.connec_tclose_tip).setOnClickListener(new ConnectTipCloseListener(this));
        // The connect banner stays hidden once the user has closed it (prefs notconnect).
        // onDestroy resets that flag.
        if(!prefs.getNotconnect()) {
            connectEquipmentLayout.setVisibility(View.VISIBLE);
        }else{
            connectEquipmentLayout.setVisibility(View.GONE);
        }

        searchInsulinkIcon = (ImageView)view.findViewById(R.id.search_insulink);
        searchInsulinkIcon.setImageResource(R.drawable.syn);

        notConnectInsulinkIcon = (IconTextView) view.findViewById(R.id.not_connect_insulink);
        searchInsulinkIcon.startAnimation(AnimationUtils.loadAnimation(context,R.anim.comm_progress));



        //连接胰岛素点击
        RelativeLayout add_data_insulink = (RelativeLayout) view.findViewById(R.id.add_data_insulink);
        //测试血糖点击
        RelativeLayout add_data_mirelor = (RelativeLayout) view.findViewById(R.id.add_data_mirelor);
        RelativeLayout add_data_record = (RelativeLayout) view.findViewById(R.id.add_data_record);
        dateText = (TextView) view.findViewById(R.id.time);

        add_data_insulink.setOnClickListener(this);
        add_data_mirelor.setOnClickListener(this);
        add_data_record.setOnClickListener(this);

        preDataView = (DataLogValueView)view.findViewById(R.id.insulink_data_pre);
        preDataView.setOnClickListener(this);
        preDataPointText = (TextView)view.findViewById(R.id.insulink_data_pre_point);

        containerLayout = (LinearLayout) view.findViewById(R.id.container_layout);
        containerLayout.setOnClickListener(this);

        preInsulinIcon = (IconTextView)view.findViewById(R.id.insulink_data_pre_insulin);
        preInsulinNameText = (TextView)view.findViewById(R.id.insulink_data_pre_insulin_name);

        preFoodIcon = (IconTextView)view.findViewById(R.id.insulink_data_pre_food);
        preSportIcon = (IconTextView)view.findViewById(R.id.insulink_data_pre_sport);

        afterDataView = (DataLogValueView)view.findViewById(R.id.insulink_data_after);
        afterDataView.setOnClickListener(this);
        afterDataPointText = (TextView)view.findViewById(R.id.insulink_data_after_point);
        // timeText and dateText are bound to the same R.id.time view, so showRecord and
        // showPreData both write to it.
        timeText = (TextView)view.findViewById(R.id.time);
        resetInsulinkViews();
    }

    /**
     * 刷新胰岛素界面
     */
    private void showRecord(ModelData data){
        // Both slots are cleared first, so a reading without a partner leaves the other slot grey
        // and empty.
        preData = null;
        afterData = null;
        resetInsulinkViews();
        timeText.setText(DateFormatUtils.formatDate(data.getDataTime(),"yyyy.MM.dd"));
        // Before-meal, dawn and night readings go in the left slot. For the three before-meal
        // points, the after-meal partner is the time point whose id is one higher, taken from the
        // same day and excluding this record.
        if(data.getTimePoint() == TimePoint.Time_Lunch_Before
                || data.getTimePoint() == TimePoint.Time_Breakfast_Before
                || data.getTimePoint() == TimePoint.Time_Supper_Before
                || data.getTimePoint() == TimePoint.Time_Dawn
                || data.getTimePoint() == TimePoint.Time_Night ) {
            showPreData(data);
            if(data.getTimePoint() == TimePoint.Time_Lunch_Before
                    || data.getTimePoint() == TimePoint.Time_Breakfast_Before
                    || data.getTimePoint() == TimePoint.Time_Supper_Before){
                TimePoint nextPoint = TimePoint.getTimePointById(data.getTimePoint().getPointId()+1);
                ModelData nextData = dataDb.getOneDayUserLatestDataNotThis(data.getUid(),data.getDataTime(),nextPoint,data);
                if(nextData != null){
                    showAfterData(nextData);
                }
            }
        }
        // An after-meal reading fills the right slot, and its partner is the point whose id is one
        // lower. showPreData ignores null, so a missing partner leaves the left slot reset.
        if(data.getTimePoint() == TimePoint.Time_Breakfast_After
                || data.getTimePoint() == TimePoint.Time_Lunch_After
                || data.getTimePoint() == TimePoint.Time_Supper_After){
            this.afterData = data;
            showAfterData(data);
            TimePoint prePoint = TimePoint.getTimePointById(afterData.getTimePoint().getPointId()-1);
            ModelData beforeData = dataDb.getOneDayUserLatestDataNotThis(data.getUid(),data.getDataTime(),prePoint,data);
            if(beforeData != null){
                this.preData = beforeData;
            }
            showPreData(this.preData);
        }
    }

    /**
     * 显示餐后的血糖Value
     */
    private void showAfterData(ModelData data){
        // The colour comes from the value, the time point and dataSettings, which onResume reloads
        // for currentSn.
        int color = DataCommon.getValueColor(context, data.getValue(), data.getTimePoint(), dataSettings);
        afterDataView.setColor(color);
        afterDataView.setValue(DataCommon.formatDataValue(context, data.getValue()));
        afterDataView.setUnit(DataCommon.getDataUnit(getActivity()).getName());
        afterDataPointText.setText(getString(data.getTimePoint().getResId()));
    }

    /**
     * 重置胰岛素UI
     */
    private void resetInsulinkViews(){
        //默认
        preInsulinIcon.setText("+");
        // The default state is grey slots (#aab2bd), empty values, and "+" on the unselected
        // insulin, food and sport icons.
        preInsulinNameText.setText("insulin");
        preFoodIcon.setText("+");
        preSportIcon.setText("+");
        preInsulinIcon.setSelected(false);
        preFoodIcon.setSelected(false);
        preSportIcon.setSelected(false);

        preDataView.setValue("");
        preDataView.setColor(Color.parseColor("#aab2bd"));
        preDataPointText.setText("");
        preDataView.setUnit(DataCommon.getDataUnit(getActivity()).getName());

        afterDataView.setColor(Color.parseColor("#aab2bd"));
        afterDataView.setValue("");
        afterDataPointText.setText("");
        afterDataView.setUnit(DataCommon.getDataUnit(getActivity()).getName());
    }

    /**
     * 显示当前监测时的血糖Value
     */
    private void showPreData(ModelData data){
        if(data != null){
            dateText.setText(DateFormatUtils.formatDate(data.getDataTime(),"yyyy.MM.dd"));
            preData = data;
            int color = DataCommon.getValueColor(context, data.getValue(), data.getTimePoint(), dataSettings);
            preDataView.setColor(color);
            preDataView.setValue(DataCommon.formatDataValue(context, data.getValue()));
            preDataView.setUnit(DataCommon.getDataUnit(getActivity()).getName());
            preDataPointText.setText(getString(data.getTimePoint().getResId()));
            // 显示胰岛素数值
            float insulinCount = data.getInsulinCount();
            // Each icon changes only for a non-zero amount. For example, a sport calorie count of
            // 120 shows "120Kcal" and selects the icon.
            if(insulinCount!=0.0F){
                preInsulinIcon.setText(AppUtils.round(insulinCount)+"U");
                preInsulinIcon.setSelected(true);
            }
            // 显示运动数值
            int sportCaloric = data.getSportCaloric();
            if(sportCaloric!=0){
                preSportIcon.setText(String.valueOf(sportCaloric)+"Kcal");
                preSportIcon.setSelected(true);
            }
            // 显示饮食数值
            int foodCaloric = data.getFoodCaloric();
            if(foodCaloric!=0){
                preFoodIcon.setText(String.valueOf(foodCaloric)+"Kcal");
                preFoodIcon.setSelected(true);
            }
        }
    }

    /**
     * 显示建议，并把其中的链接替换为应用内链接
     */
    private void showSuggest(String suggest){
        // The text is parsed as HTML. Each URLSpan is then replaced by a MyURLSpan at the same
        // start and end. clearSpans removes every span, so only these links remain as spans.
        Spannable spannable = (Spannable) Html.fromHtml(suggest);
        suggestView.setText(spannable);
        Log.d("reslut", suggest);
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
        builder.clearSpans();
        for (URLSpan span : spans) {
            builder.setSpan(new MyURLSpan(span.getURL(), context), spannable.getSpanStart(span), spannable.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        suggestView.setText(builder);
        // LinkMovementMethod lets taps reach the new spans.
        suggestView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 打开数据编辑页面
     */
    private void openRecordEditor(ModelData data){
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        // A data flag of 1, which saveFoodPhoto sets, marks the reading as monitor data for the
        // editor. The flag is cleared and written back before opening, so only the first open
        // carries the mark.
        if (data.getDataFlag() == 1) {
            bundle.putBoolean("is_monitor_data", true);
            data.setDataFlag(0);
            DataDbHelper.getInstance(getActivity()).updateData(data, true);
        }
        bundle.putBoolean("operation_from", true);
        bundle.putString("currentSn", currentSn);
        ActivityRouter.getInstance(getActivity()).showActivityForResult(this, 5001, 5001, bundle);
    }

    private void confirmFamilyBind(String sn){
        AppUtils.showTwoButtonDialog(getActivity(),getString(R.string.reminder_family_tip),getString(R.string.bound_no),getString(R.string.bound_yes),null,new FamilyBindListener(this, sn));
    }

    /**
     * 压缩拍摄的照片，并以饮食数据的形式保存
     */
    final void saveFoodPhoto(String path){
        // The compressed copy is named after the current time in ms. The saved record belongs to
        // loginSn, is flagged 1, and takes its time point from the user's monitor plan.
        File file = new File(AppPreferences.SAVE_CUT_PHO_PATH, System.currentTimeMillis() + ".jpg");
        ImageCompressUtils.getCompressImageFormPath(context, path, file);
        ModelData data = new ModelData();
        data.setDataFrom(DataFrom.DATA_FROM_USER);
        data.setDataFlag(1);
        data.setUid(loginSn);
        data.setDataTime(System.currentTimeMillis());
        ArrayList<ModelDataBase> foodList = new ArrayList<>();
        ModelFood food = new ModelFood();
        food.setPic(file.getAbsolutePath());
        food.setDid(loginSn);
        food.setFromType(FromType.User);
        data.setFoodList(foodList);
        data.setTimePointFromUserSet(ReminderDatabase.getInstance(context).queryMonitorPlan(loginSn));
        foodList.add(food);
        // msgPhotoSaved is sent only when the insert returns a positive row id.
        if (DataDbHelper.getInstance(context).insertData(data, true) > 0L) {
            messageHandler.sendEmptyMessage(msgPhotoSaved);
        }
    }

    private TextView timeText;

    private LinearLayout deviceTestLayout;        //设备测试
    private LinearLayout seeDataLayout;         //查看数据

    private LinearLayout dataTrendGroup;

    FrameLayout addDataLayout;             //添加数据

    IconTextView addDataIcon;             //添加数据

    private RelativeLayout sugarTargetLayout; //血糖目标布局
    private TextView targetText;              //血糖目标文本

    private LinearLayout submitSuggestsLayout; //提交建议的Layout
    private TextView suggestView;             //建议文本

    CommonBarView commonBarView;
    FragmentActivity hostActivity;

    private ModelDataSettings dataSettings;

    String[] fileInfo = new String[3];
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only written when a crop file exists. Slots 0 to 2 hold the absolute path, the path and
        // cutPhotoPath, and onCreate reads them back under FILEINFO.
        if (cutPhotoFile != null && fileInfo != null) {
            if (cutPhotoFile.getAbsolutePath() != null) {
                fileInfo[0] = cutPhotoFile.getAbsolutePath();
            }
            if (cutPhotoFile.getPath() != null)
                fileInfo[1] = cutPhotoFile.getPath();
            if (cutPhotoPath != null)
                fileInfo[2] = cutPhotoPath;
            if (!TextUtils.isEmpty(FILEINFO))
                outState.putStringArray(FILEINFO, fileInfo);
        }
        super.onSaveInstanceState(outState);
    }


    private TextView askDoctorView;

    private TextView askDoctorBadge;

    @Override
    public void onPause() {
        // Leaving the tab stops the countdown timer and drops queued ticks, while the alarm itself
        // stays set. onResume restarts the countdown from IS_ALARM_RUNNING.
        if (reminderTimer != null && uiHandler != null) {
            reminderTimer.cancel();
            reminderTimer = null;
            uiHandler.removeMessages(TIMER_RUNNING);
        }
        resumed = false;
        waitingResult = false;
        refreshPending=false;
        reminderActive = false;
        super.onPause();
    }

    private TextView iconText;

    private File cutPhotoFile;
    private String cutPhotoPath;
    boolean reminderActive = false;
    @Override
    public void onResume() {
        super.onResume();
        //把用户主界面的Fragment索引保存到SP中
        CachePreferences.newInstance(getActivity()).setValue("CURRENT_FRAGMENT_INDEX", 1);
        if(this.getActivity().getIntent() != null){
            String from_status = this.getActivity().getIntent().getStringExtra("from_operation_activity");
            if(from_status != null){
                Log.d("fromm",from_status);
            }
        }
        resumed = true;

        ((MainActivity) getActivity()).getCommonBarContainer()
                .setVisibility(View.VISIBLE);

        if(commonBarView == null)
            commonBarView = ((MainActivity)getActivity()).getCommonBarView();
        commonBarView.setTitleLimit();
        commonBarView.setAngleViewVisibility(false);
        commonBarView.setAngleView(getResources().getString(
                R.string.icon_string_sanjiao01));
        // A pending family switch always rebuilds. Otherwise, the own account with no data
        // rebuilds only once, when MainActivity's flag is set. Existing data with no user switch
        // refreshes in place. Every other case rebuilds and clears userSwitched.
        if(pendingSwitch){
            checkState(1183);
            pendingSwitch=false;
        }else{
            User user = appContext.getActiveUser();
            if(user != null){
                // 自己无数据
                if(dataDb.getLastestData(user.getSn()) == null && user.getSn().equals(currentSn)) {
                    if (prefs.getFromMainactivity1()) {
                        checkState(1190);
                        prefs.setFromMainactivity1(false);
                    }
                }else if(IS_HAVE_DATA && !userSwitched){
                    refreshData(currentSn);
                }else {
                    if(userSwitched){
                        userSwitched=false;
                    }
                    checkState(1198);
                }
            }
        }
        refreshTitle();
        ((MainActivity) getActivity()).putReceive(this);

        if(CachePreferences.newInstance(getActivity()).getBooleanValue(IS_ALARM_RUNNING)){
            startReminder();
        }
        if(bannerFacadeView != null){
            bannerFacadeView.onResume();
        }
        if(dataFacadeView != null){
            dataFacadeView.refreshData(currentSn);
            if(appContext.getActiveUser() != null && !appContext.getActiveUser().isTemp()) {
            }
        }

        // Reloaded on every resume because the pre and after slot colours depend on it.
        dataSettings = dataDb.querySettings(currentSn);

        // When the target has changed, the target line is rewritten for the latest reading's time
        // point without a full refresh.
        if(prefs.getTargetIsChaneg()){
            ModelData lastestData = dataDb.getLastestData(currentSn);
            if(lastestData != null){
                float[] range = dataSettings.getSettingRangByTimePoint(lastestData.getTimePoint());
                StringBuilder targetText = new StringBuilder(context.getResources().getString(R.string.data_suggest_target_title));
                targetText.append(": " + getString(lastestData.getTimePoint().getResId()));
                targetText.append(DataCommon.formatDataValueNoHL(context,range[0])).append("~").append(DataCommon.formatDataValueNoHL(context,range[1]));
                this.targetText.setText(targetText.toString() + DataCommon.getDataUnit(getActivity()).getName());
            }
        }
        // Applies the re-enable that action 2 requested, and waits for the layout views to exist
        // before doing so.
        if(enableAddPending && addDataLayout!=null && sugarTargetLayout!=null && addDataIcon!=null) {
            enableAddPending = false;
            addDataLayout.setClickable(true);
            addDataLayout.setOnClickListener(this);
            sugarTargetLayout.setClickable(true);
            addDataIcon.setVisibility(View.VISIBLE);
        }
        // The Bluetooth service starts only when the active user has pens and the insulin layout
        // is in use.
        insulinkList = InsulinkDao.getInstance(getActivity()).queryModelInsulinkBySN(appContext.getActiveUser().getSn());
        if(insulinkList != null &&insulinkList.size() > 0 && hasInsulink ) {
            // 开启蓝牙服务
            initBluetooth();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 773 is the camera request code. When granted, the scan opens. When denied, a
            // rationale toast may show and the permission is requested again.
            case 773:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(getActivity() != null) {
                        openSweepCode();
                    }
                } else {
                    // Permission Denied
                    Log.e(TAG,"拍照权限拒绝");
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)){
                         // 如果处于拒绝状态,提示用户权限的用处
                        ToastUtils.ToastMessage(appContext, R.string.need_access_instructions);
                    }
                    ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CAMERA },
                            773);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    ModelInsulink insulinkDraft = new ModelInsulink();

    private ArrayList<ModelInsulink> insulinkList;
    private boolean insulinkSelected = false;
    //未连接图标
    private IconTextView notConnectInsulinkIcon;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayList<ModelInsulinkPlan> insulinkPlans;
    // 开启蓝牙服务
    private void initBluetooth() {
        // The connect banner is shown again unless the user dismissed it, and then BLETestService
        // is started on the host activity.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        insulinkPlans = new ArrayList<>();
        if(!prefs.getNotconnect()){
            connectEquipmentLayout.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent(appContext,BLETestService.class);
        getActivity().startService(intent);
    }

    /**
     * 把连接到的胰岛素笔的版本号保存并同步
     */
    final void syncInsulinkVersion() {
        // The stored pen for the active user is looked up by the connected pen's uuid. It is
        // updated, marked modified and synced (event 4) only when the version differs; an equal
        // version changes nothing.
        if (CURENTINSULINK != null && CURENTINSULINKVERSION != null) {
            ModelInsulink insulink = InsulinkDao.getInstance(appContext)
                    .queryModelInsulinkByUUid(appContext.getActiveUser().getSn(), CURENTINSULINK.getUuid(), false);
            if (!TextUtils.isEmpty(CURENTINSULINKVERSION) && insulink != null
                    && !CURENTINSULINKVERSION.equals(insulink.getBeVersion())) {
                insulink.setBeVersion(CURENTINSULINKVERSION);
                insulink.markModify();
                InsulinkDao.getInstance(appContext).updateModelInsulink(insulink);
                SyncEventSender.sendSyncEvent(appContext, 4, appContext.getActiveUser().getSn(), true, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("chen","resultCode:"+resultCode+"-----------requestCode:"+requestCode);
        switch (requestCode) {
            case RESULT_CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (cameraDialog != null && cameraDialog.isShowing()) {
                        cameraDialog.dismiss();
                    }
                    new Thread(new SyncRunnable(this)).start();
                }
                break;
            case REQUEST_CODE_ADD_DOCTOR_CODE:
                // Scanning needs the network. A result containing the doctor-page path is
                // requested with "&app" appended. Any other result must be JSON holding C_R_P,
                // whose C_R_U and C_R_SN go to route 9001. Empty, other or malformed results show
                // the same toast.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    //处理扫描结果
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("result");
                        if(!isNetworkOk()){
                            ToastView.showToast(getActivity(), R.string.network_not_connected_tips, ToastView.DNUSHORT);
                            return;
                        }
                        if (StringUtils.isEmpty(result)) {
                            ToastUtils.ToastMessage(getActivity(),
                                    getResources().getString(R.string.user_sweep_mirelor_app));
                        } else {
                            if(result.contains("activity.php?find.doctor&index")){
                                requestDoctorInfo(result + "&app");
                            }else{
                                try {
                                    JSONObject json = new JSONObject(result);
                                    if(json.has("C_R_P")){

                                        Bundle params = new Bundle();
                                        params.putString("name", json.optString("C_R_U"));
                                        params.putString("uid", json.optString("C_R_SN"));
                                        ActivityRouter.getInstance(context).showActivity(9001, params);
                                    }else{
                                        ToastUtils.ToastMessage(getActivity(),
                                                getResources().getString(R.string.user_sweep_mirelor_app));
                                    }
                                } catch (JSONException e) {
                                        Logger.printThrowable(e);
                                    ToastUtils.ToastMessage(getActivity(),
                                            getResources().getString(R.string.user_sweep_mirelor_app));
                                }
                            }
                        }
                    }
                }
                break;
            //添加数据
            case REQUEST_CODE_ADD_DATA:
                // A cancelled add-data can show the family tip. That requires a logged-in user
                // whose info has dmType 5, a health-info percentage that is not "100%", and at
                // least 4 stored readings.
                if (resultCode == Activity.RESULT_CANCELED) {
                    User user = appContext.getActiveUser();
                    if(user.isTemp()) {
                        return;
                    }
                    UserDbHelper db = UserDbHelper.getInstance(getActivity());
                    if(!user.isTemp()) {
                        UserInfo userInfo = db.getUserInfoBySn(user.getSn());
                        if(userInfo != null && userInfo.getDmType() == 5){
                            String format = getResources().getString(R.string.data_user_info_input_per);
                            String percent =  String.format(Locale.US, format, AppUtils.getHealthInfoPercent(appContext)).trim();

                            if(!percent.equals("100%")) {
                                if(dataDb.queryData(user.getSn(), false).size()>= 4){
                                    showFamilyTip();
                                }
                            }
                        }
                    }
                }
                break;
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                cursor.moveToFirst();
                                phoneNumber = getPhoneNumber(cursor);
                            }
                        }
                    }
                }
                break;
            case 5001:
                if (data != null) {
                    // An edit result is passed to the first child of the data tab as a
                    // DataLogFragment. If the data tab was never created, a sync event (5013) is
                    // sent instead.
                    int actionId = data.getIntExtra("data_action", DataAction.DATA_ACTION_NONE.getActionId());
                    DataAction action = DataAction.getDataActionById(actionId);
                    ModelData changed = data.getParcelableExtra("data");
                    DataFragment fragment = (DataFragment)((MainActivity) getActivity()).getmTabHost().getFragment("data");
                    if(fragment == null) {
                        SyncEventSender.sendSyncEvent(context, 5013, appContext.getActiveUser().getSn(), true, false);
                        break;
                    }
                    DataLogFragment logFragment = (DataLogFragment)fragment.getChildFragmentManager().getFragments().get(0);
                    logFragment.dataChanged(changed, action);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Set by action 2. onResume turns add-data back on once the layout views exist.
     */
    private boolean enableAddPending = false;
    /**
     * Set by action 2 so the next onResume rebuilds instead of refreshing in place.
     */
    private boolean userSwitched = false;
    /**
     * True when the active user has at least one pen. It chooses the insulin layout, which kind of
     * latest reading is read, and whether Bluetooth starts.
     */
    private boolean hasInsulink = false;

    /**
     * Family pair stored by action 51 and applied in onCreateView. It is reset to "" once used, or
     * for temporary users.
     */
    private String pendingFamilySn = "";
    private String pendingFamilyName = "";
    /**
     * Set by action 51. The next onResume rebuilds and clears it.
     */
    private boolean pendingSwitch = false;

    private void requestDoctorInfo(final String url){
        // msgSyncStart is sent before the request starts.
        messageHandler.sendEmptyMessage(msgSyncStart);
        NetClient.getClient(appContext).requestJsonData(url, null, new SweepResultCallback(this));
    }

    /**
     * 打开客服会话
     */
    private void openCustomerService() {
        openCustomerService((BaseBaseActivity) getActivity());
    }

    /**
     * Opens the customer-service chat from activity (the record tab's Feedback, the more tab's
     * opinion row).
     */
    public static void openCustomerService(BaseBaseActivity activity) {
        AppContext appContext = (AppContext) activity.getApplicationContext();
        ChatClient client = MessageClient.getClient(activity);
        // Checks run in this order: the network, then whether the chat client is initialised, then
        // the connection state. Any state other than NONE opens the feedback chat. NONE shows a
        // toast and retries the cloud connection with the active user's sn.
        if (!AppUtils.isNetworkConnected(activity)) {
            ToastView.showToast(activity, R.string.network_not_connected_tips,
                    ToastView.DNUSHORT);
        } else if (!client.isInit()) {
            ToastView.showToast(activity, R.string.conntect_state_prompt_disconnect,
                    ToastView.DNUSHORT);
        } else if (client.getConnectState() != ConnectState.NONE) {
            client.startCustomerServiceChat(activity,
                    activity.getResources().getString(R.string.feed_back));
        } else {
            ToastUtils.ToastMessage(appContext, activity.getString(R.string.conneting_kefu));
            RongCloudManager.getInstance(appContext).retryConnectRongCloud(appContext.getActiveUser().getSn());
        }
    }

    private void checkState(int flag) {
        // The flag is only written into this log line and does not affect what is built.
        AppUtils.writeToSd("checkState = " + System.currentTimeMillis() + " , flag = " + flag );

        if(commonBarView == null)
            commonBarView = ((MainActivity)getActivity()).getCommonBarView();
        placeHolder = (ViewGroup) rootView.findViewById(R.id.place_holder);
        // The placeholder is emptied even without an active user. The layout is rebuilt and filled
        // only when a user exists, which also sets IS_HAVE_DATA.
        placeHolder.removeAllViews();



        User user = appContext.getActiveUser();

        if(user != null){

            IS_HAVE_DATA = true;
            initLayout();
            refreshFacade(currentSn);

        }
    }

    private void initLayout() {
        // The layout is inflated fresh on each rebuild, so every view field below is rebound and
        // the old views are discarded.
        LinearLayout layout = (LinearLayout) LayoutInflater
                .from(getActivity()).inflate(R.layout.fragment_recorded_layout, null);
        normalDataLayout = (LinearLayout) layout.findViewById(R.id.normal_data);
        insulinkDataView = layout.findViewById(R.id.insulink_data);
        // 判断用户是否有胰岛素数据
        ArrayList<ModelInsulink> pens = InsulinkDao.getInstance(context).queryModelInsulinkBySN(appContext.getActiveUser().getSn());
        if(pens != null && pens.size() > 0){
            hasInsulink = true;
        }else{
            hasInsulink = false;
        }

        if(hasInsulink){
            insulinkDataView.setVisibility(View.VISIBLE);
            normalDataLayout.setVisibility(View.GONE);
            initInsulinkView(insulinkDataView);
        }else{
            insulinkDataView.setVisibility(View.GONE);
            normalDataLayout.setVisibility(View.VISIBLE);
        }

        connectFailureLayout = (RelativeLayout) layout.findViewById(R.id.connect_failure);

        //关闭
        layout.findViewById(R.id.close_tip).setOnClickListener(new CloseTipListener(this));
        //失败
        layout.findViewById(R.id.failure_tip).setOnClickListener(new FailureTipListener(this));
        // The connect-failure banner is hidden for temporary users or after the user dismissed it
        // (prefs notbound).
        if(appContext.getActiveUser().isTemp() || prefs.getNotbound()){
            connectFailureLayout.setVisibility(View.GONE);
        }
        bannerContainer = (LinearLayout) layout.findViewById(R.id.banner_container);
        bannerFacadeView = new BannerFacadeView(getActivity());
        bannerContainer.addView(bannerFacadeView);


        unnormalPercentView = (TextView) layout.findViewById(R.id.tv_unnormal_percent);
        unnormalView = (TextView) layout.findViewById(R.id.tv_unnormal);

        askDoctorBadge = (TextView) layout.findViewById(R.id.ask_doctor_badge);

        iconText = (TextView) layout.findViewById(R.id.icon_tv);

        //模拟率
        simuText = (TextView) layout.findViewById(R.id.tv_simu);
        simulateText = (TextView) layout.findViewById(R.id.tv_simulate);
        iconText.setOnClickListener(this);

        deviceTestLayout = (LinearLayout) layout.findViewById(R.id.ll_device_test);
        deviceTestLayout.setOnClickListener(this);
        seeDataLayout = (LinearLayout) layout.findViewById(R.id.ll_see_data);
        seeDataLayout.setOnClickListener(this);
        appContext.getMods();

        dataTrendGroup = (LinearLayout) layout.findViewById(R.id.data_trend_group);
        dataTrendGroup.setOnClickListener(this);

        // The facade view comes from DataFacadeManager and may be null. When present, it is added
        // to the trend group with a right margin.
        dataFacadeView = (DataFacadeView) DataFacadeManager.getInstance(appContext).getFacadeView(getActivity());
        if(dataFacadeView != null){
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(0,0,(int)getResources().getDimension(R.dimen.px_to_dip_30),0);
            dataTrendGroup.addView(dataFacadeView,param);
        }

        askDoctorView = (TextView) layout.findViewById(R.id.data_facade_ask_doctor);
        askDoctorView.setOnClickListener(this);

        submitSuggestsLayout = (LinearLayout) layout.findViewById(R.id.ll_submit_suggests);
        submitSuggestsLayout.setOnClickListener(this);
        sugarTargetLayout = (RelativeLayout) layout.findViewById(R.id.tv_to_sugar_target);
        sugarTargetLayout.setOnClickListener(this);
        this.targetText = (TextView) layout.findViewById(R.id.tv_sugar_target);
        this.suggestView = (TextView) layout.findViewById(R.id.tv_suggest);

        addDataLayout = (FrameLayout) layout.findViewById(R.id.tv_add_data);
        addDataIcon = (IconTextView) layout.findViewById(R.id.icon_add);

        // 只有查看自己的数据时才能添加数据
        if(currentSn.equals(loginSn)){
            addDataLayout.setClickable(true);
            addDataLayout.setOnClickListener(this);
            sugarTargetLayout.setClickable(true);
            addDataIcon.setVisibility(View.VISIBLE);
        }else{
            addDataLayout.setClickable(false);
            sugarTargetLayout.setClickable(false);
            addDataIcon.setVisibility(View.INVISIBLE);
        }

        testTimeView = (TextView)layout.findViewById(R.id.fragment_record_test_time);
        // The value widget opens add-data on click but does not take focus from touch, so it works
        // as a button rather than an input field.
        guessDataView = (DataValueView) layout.findViewById(R.id.record_havedata_guess_datavalueview);

        guessDataView.getValueView().setOnClickListener(this);
        guessDataView.getValueView().setFocusableInTouchMode(false);
        guessDataView.setEditBackground(null);
        guessDataView.setEditable(true);
        guessDataView.setProgressUseType("TYPE_RECORD");
        guessDataView.setProgressViewWidth((int) AppUtils.dip2px(getActivity().getBaseContext(), 12.0F));
        guessDataView.setProgressViewTrackWidth((int) AppUtils.dip2px(getActivity().getBaseContext(), 24.0F));

        placeHolder.removeAllViews();
        placeHolder.addView(layout);
    }

    private Dialog cameraDialog;

    private Handler loadHandlerPlaceholder;
}
