/*
 * Base activity that replaces the support action bar with a custom layout in onCreate and offers
 * helpers to set, add, hide or restyle the title, the left and right icon containers, the close
 * button and the second right button. Lifecycle callbacks keep the created, shown and active flags
 * and register the activity with AppManager. They also report page start and end to MobclickAgent,
 * and send sync work events and broadcasts when AppManager reports the app running in background.
 * A touch that goes down outside a focused EditText hides the soft keyboard. A UIBroadcastReceiver
 * is registered on resume only after a subclass calls setNeedBroadcast(true), and is unregistered
 * in onDestroy. Most view helpers use fields filled in onCreate, so they need super.onCreate to
 * have run with a support action bar present.
 */
package com.mirelor.common.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.views.BadgeView;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.ToastView;
import com.mirelor.common.utils.ActivityManagerCleaner;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.sync.SyncEventSender;
import com.mirelor.user.interf.UserSwitcher;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Activity的基类。常用视图和功能的封装和处理。
 */
public class BaseBaseActivity extends ActionBarActivity implements UIBroadcastReceiver.ActionListener, UIBroadcastReceiver.ActiveReceiveListener {

    /**
     * 标题数据的TextView。
     */
    private TextView titleView = null;
    /**
     * 返回按钮。
     */
    private IconTextView backView = null;
    /**
     * 关闭按钮。
     */
    private IconTextView closeButton;
    /**
     * 右侧按钮容器。这个LienarLayout中容纳的都是图标。
     */
    public LinearLayout rightIcons = null;
    /**
     * 左侧按钮容器。这个LienarLayout中容纳的都是图标。
     */
    private LinearLayout leftIcons = null;
    /**
     * 返回按钮。
     */
    private IconTextView backButton;
    /**
     * 右边第二个按钮。
     */
    private IconTextView secondRightButton;
    /**
     * 右侧红色游标。
     */
    private View redPoint;

    /**
     * ActionBar的父布局。
     */
    public RelativeLayout actionBarParent;
    /**
     * ActionBar底部的分割线。
     */
    private View bottomLine;
    /**
     * Extra label inside the action bar; setAngleView sets its text and setAngleViewVisibility
     * toggles it between VISIBLE and GONE.
     */
    private IconTextView angleView = null;


    /**
     * 左侧图片
     */
    private ImageView leftImage;

    /**
     * 页面是否对用户可见
     */
    private boolean shown;

    /**
     * activity是否处于前台
     */
    private boolean active;
    /**
     * activity是否已创建
     */
    private boolean created;
    /**
     * Starts false, so no UIBroadcastReceiver is registered unless a subclass calls
     * setNeedBroadcast(true). onResume reads it to decide whether to register.
     */
    private boolean needBroadcast;

    /**
     * 是否已经注册广播
     */
    private boolean broadcastRegistered;
    /**
     * activity注册的广播接收者
     */
    private UIBroadcastReceiver broadcastReceiver;

    /**
     * Filled in onCreate from LoadingDialog.getInstance(); it is package-private so that
     * subclasses in this package can show and dismiss it.
     */
    LoadingDialog loadingDialog;

    /**
     * Four public constants with the consecutive values 0 to 3, exposed to subclasses; this class
     * does not read them.
     */
    public final int firstState = 0;
    public final int secondState = 1;
    public final int thirdState = 2;
    public final int fourthState = 3;

    /**
     * 左边的文字title
     */
    private TextView leftTitle;
    /**
     * activity的上下文
     */
    Context activityContext;
    /**
     * activity的Handler。
     */
    private Handler handler;

    /**
     * The handler is made at construction, before onCreate, so getmHandler returns a non-null
     * handler at any point in the lifecycle.
     */
    public BaseBaseActivity() {
        handler = new ActivityHandler(this);
    }

    /**
     * Empty default; subclasses override it to handle actions from the receiver, which
     * registerBroadcast wires to this activity through setOnActionReceive(this).
     */
    @Override
    public void onActionReceive(int action, Bundle data) {

    }

    /**
     * 注册广播接收者
     */
    private void registerBroadcast() {
        // An existing receiver is reused, so re-registering keeps the same instance that onDestroy
        // later unregisters.
        if(broadcastReceiver == null){
            broadcastReceiver = new UIBroadcastReceiver();
        }
        broadcastReceiver.setOnActionReceive(this);
        registerReceiver(broadcastReceiver, UIBroadcastReceiver.getIntentFilter(this));
        // Setting the flag stops onResume from registering the same receiver again on every later
        // resume.
        broadcastRegistered = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // created is set before setBaseStatus runs, and the action bar fields are still null at
        // that point. A setBaseStatus override that calls the title or icon helpers would
        // therefore throw on first creation.
        this.created = true;
        this.activityContext = this;
        this.loadingDialog = LoadingDialog.getInstance();
        // Pairs with finishActivity(this) in onDestroy, so AppManager's list holds the activity
        // only while it exists.
        AppManager.getAppManager().addActivity(this);
        setBaseStatus();

        // Without a support action bar, none of the action bar fields below are set. Helpers that
        // use them without a null check, such as setTitle or hiddenBack, then throw
        // NullPointerException.
        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            // DISPLAY_SHOW_CUSTOM on its own replaces every other display option, so the default
            // title and home views are hidden and only the custom view shows.
            ab.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setBackgroundDrawable(getResources().getDrawable(R.color.RGB_00000000));
            // Inflated with no root; its layout params come from setCustomView below.
            View view = getLayoutInflater().inflate(R.layout.common1_actionbar, null);
            actionBarParent = (RelativeLayout) view.findViewById(R.id.common_actionbar_parent);
            bottomLine = view.findViewById(R.id.v_bottom_line);

            // 取得关闭按钮
            closeButton = (IconTextView) view.findViewById(R.id.tv_close);
            // 取得第二个右侧按钮
            secondRightButton = (IconTextView) view.findViewById(R.id.tv_second_right);
            closeButton.setOnClickListener(new CloseClickListener(this));
            backButton = (IconTextView) view.findViewById(R.id.back);
            backButton.setOnClickListener(new BackClickListener(this));
            // backView and backButton point to the same view. hiddenBack and isShowBack work
            // through backView, while hideBackButton and setbackOnClick work through backButton.
            backView = backButton;
            titleView = (TextView) view.findViewById(R.id.action_bar_title);
            // Seeds the custom title with the activity's current title, taken from the manifest
            // label unless setTitle ran earlier.
            titleView.setText(getTitle());
            angleView = (IconTextView) view.findViewById(R.id.action_bar_angle);
            leftIcons = (LinearLayout) view.findViewById(R.id.action_bar_left_icons);
            rightIcons = (LinearLayout) view.findViewById(R.id.action_bar_right_icons);
            // 找到小红点
            redPoint = view.findViewById(R.id.red_point);
            // 取得左侧文字控件
            leftTitle = (TextView) view.findViewById(R.id.left_title);

            ab.setCustomView(view, new android.support.v7.app.ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));

            // The title starts multi-line with a wide em limit. setTitleLimit later switches it to
            // one line of 6 ems with an ellipsis.
            titleView.setSingleLine(false);
            titleView.setMaxEms(100);
        }
    }

    /**
     * Has no null check, so it needs the action bar views built in onCreate.
     */
    protected void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from AppManager before the receiver is released and before
        // super.onDestroy.
        AppManager.getAppManager().finishActivity(this);
        this.created = false;
        // broadcastReceiver is created only inside registerBroadcast, which registers it at once,
        // so a non-null receiver here means it was registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * 清楚左侧的图标。
     */
    public void clearLeftIcon() {
        // Empties the container and sets it to GONE. The next setLeft* call sets it VISIBLE again.
        if (leftIcons != null) {
            leftIcons.removeAllViews();
            leftIcons.setVisibility(View.GONE);
        }
    }

    /**
     * 清除右侧的图标。
     */
    public void clearRightIcon() {
        if (rightIcons != null) {
            rightIcons.removeAllViews();
            rightIcons.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean ret = false;
        // On ACTION_DOWN the keyboard may be hidden before normal dispatch, and the touch still
        // reaches its target. Other actions go straight to the window and then to onTouchEvent,
        // bypassing the superclass dispatchTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            boolean isHideInput = isShouldHideInput(view, event);
            if (isHideInput) {
                // Hides the keyboard first, then runs the hook, so an override of
                // onSoftInputHidden sees the keyboard already dismissed.
                hideSoftInput();
                onSoftInputHidden();
            }
            return super.dispatchTouchEvent(event);//父类方法必须执行
        } else {
            if (getWindow().superDispatchTouchEvent(event)) return true;
            else ret = onTouchEvent(event);

            return ret;
        }

    }

    /**
     * Empty hook. It runs only after a down touch outside a focused EditText, not when onPause
     * hides the keyboard.
     */
    protected void onSoftInputHidden() {
    }

    /**
     * No null check on rightIcons. An index out of range gives a null child, which fails the
     * instanceof test, so for example location 5 with two children returns null.
     */
    public String getRightIcon(int location) {
        View child = rightIcons.getChildAt(location);
        if (child instanceof IconTextView) {
            return ((IconTextView) child).getText().toString();
        } else {
            return null;
        }
    }

    public String getRightText() {
        // Looks only at the first child. It returns an empty string when the container is null or
        // empty, or when the first child is not a TextView.
        if (rightIcons != null && rightIcons.getChildCount() > 0) {
            View child = rightIcons.getChildAt(0);
            if (child instanceof TextView) {
                return ((TextView) child).getText().toString();
            }
        }
        return "";
    }

    public Handler getmHandler() {
        return handler;
    }

    /**
     * 隐藏返回按钮。只有部分页面才能使用。
     *
     * @param flag 是否隐藏
     */
    public void hiddenBack(boolean flag) {
        // Showing the back button also sets the left icon container to GONE. Hiding it leaves the
        // left icons as they are.
        if (flag) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
            leftIcons.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏左侧图标。
     *
     * @param flag
     */
    public void hiddenLeftIcon(boolean flag) {
        if (flag) {
            leftIcons.setVisibility(View.GONE);
        } else {
            leftIcons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置左侧文字是否显示
     *
     * @param flag
     */
    public void hiddenLeftView(boolean flag) {
        // Uses INVISIBLE, so the left title keeps its space; hiddenLeftIcon and hiddenRightIcon
        // use GONE and free theirs.
        if (flag) {
            leftTitle.setVisibility(View.INVISIBLE);
        } else {
            leftTitle.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenRightIcon(boolean flag) {
        if (flag) {
            rightIcons.setVisibility(View.GONE);
        } else {
            rightIcons.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenTitle(boolean flag) {
        // INVISIBLE keeps the title's layout space, so the views around it do not shift.
        if (flag) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // peekDecorView returns null before the window's decor exists; then nothing is hidden. The
        // decor's window token works whichever view holds focus.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputmanger != null) {
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 返回activity是否处于前台
     *
     * @return
     */
    public boolean isActive() {
        // Set true in onResume and false in onStop, so it stays true between onPause and onStop.
        return active;
    }

    public boolean isAlreadyRegisterBroadcast() {
        return broadcastRegistered;
    }

    /**
     * 当Activity对象已创建时返回为true，否则为false。
     *
     * @return Activity是否已创建。
     */
    public boolean isCreated() {
        return created;
    }


    public boolean isNeedBroadcast() {
        return needBroadcast;
    }

    /**
     * 判断点击位置是否在输入框之外，从而需要隐藏软键盘。
     *
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when nothing is focused or the focused view is not an EditText. Otherwise
        // it compares the touch against the EditText bounds in window coordinates.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch on an edge counts as outside. Example: an
            // EditText at (20,100) sized 200x50 covers x 21 to 219 and y 101 to 149. A touch at
            // (220,120) returns true, and the keyboard is hidden.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean isShow() {
        return shown;
    }

    public boolean isShowBack() {
        // Only VISIBLE counts as shown; both INVISIBLE and GONE return false.
        if (backView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * onResume registers this activity on AppContext, so the most recently resumed activity
     * handles these events. Types other than 1005 and 1006 are ignored.
     */
    @Override
    public void onActiveReceive(int type, Bundle data) {
        switch (type) {
            case 1005:
                // Shows the token-invalid message before opening a screen through ActivityRouter
                // by numeric id.
                ToastUtils.ToastMessage(this,R.string.user_login_token_invalid);
                if ("sampleapp".equals("doctor")) {
                    ((AppContext)getApplication()).setActiveUser(null);
                    ActivityRouter.getInstance(this).showActivity(18201);
                } else {
                    // This arm builds the router from the application context, while the other arm
                    // passes the activity.
                    ActivityRouter.getInstance(this.getApplicationContext())
                            .showActivity(2201);
                }

                break;
            case 1006:
                if ("sampleapp".equals("doctor")) {
                    ToastView.showToast(this, R.string.doctor_account_login_other_hint, ToastView.DNULONG);
                    ((AppContext) getApplication()).setActiveUser(null);
                    ActivityRouter.getInstance(this).showActivity(18201);
                } else {
                    // Order: pop the main activity, switch to the temporary user, show the dialog,
                    // then send broadcast 49. The dialog goes to AppManager's current activity,
                    // which may not be this one.
                    AppManager.getAppManager().popMainActivity();
                    UserSwitcher.switchToTemp(getBaseContext());
                    // Message and button labels come from string resources. One button listener is
                    // null and the other is an OtherDeviceLoginListener bound to this activity.
                    AppUtils.showTwoButtonDialog(AppManager.getAppManager().currentActivity(), getString(R.string.user_login_at_other_device), getString(R.string.cancel), getString(R.string.data_suggest_register_title), null, new OtherDeviceLoginListener(this));
                    UIBroadcastReceiver.sendBroadcast(this, 49,null);
                }

				break;
		}
	}

	/**
	 * Default back action: finish this activity; subclasses may override it.
	 */
	public void onBackClick() {
		finish();
	}

    @Override
    protected void onPause() {
        // Page end is reported before the session pause, mirroring onResume, where the page start
        // follows super.onResume.
        MobclickAgent.onPageEnd(getClass().getName()); // 统计页面
        //友盟统计
        MobclickAgent.onPause(this);
        // The keyboard is hidden whenever the activity leaves the foreground; shown is cleared
        // only after super.onPause returns.
        hideSoftInput();
        super.onPause();
        shown = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
        //友盟
        MobclickAgent.onResume(this);
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (null != ab) {
            // Forces a white title on every resume, overwriting any color set earlier. To keep
            // another color, call setTitleColor after super.onResume.
            setTitleColor(Color.WHITE);
        }
        ((AppContext) getApplicationContext()).setOnActiveReceive(this);
        // Registers at most once per activity: once broadcastRegistered is true, later resumes
        // skip it. Setting needBroadcast to false afterwards does not unregister.
        if (isNeedBroadcast() && !isAlreadyRegisterBroadcast()) {
            registerBroadcast();
        }
        // Read before shown and active are set. When AppManager reports background, work event 2
        // and a BECOME_ACTIVE broadcast are sent.
        boolean runBackground = AppManager.getAppManager().isRunBackground();
        shown = true;
        active = true;
        if (runBackground)//若状态变更为可见(这里当前进程在前台)
        {
            SyncEventSender.sendWorkEvent(this, 2, null,
                    null);

            Intent it = new Intent("android.bluetooth.adapter.action.BECOME_ACTIVE");
            sendBroadcast(it);
        }
    }

    @Override
   protected void onStop() {
        super.onStop();
        /**
         * 清空activity冗余
         */
        ActivityManagerCleaner.clearManager();
        active = false;


        // On background, work event 3 and a broadcast are sent. Receivers must filter on the
        // action string exactly as written here.
        if (AppManager.getAppManager().isRunBackground())//若状态变更为不可见(这里当前进程进入后台)
        {
            SyncEventSender.sendWorkEvent(this, 3, null, null);
            Intent it = new Intent("android.bluetooth.adapter.action.ENTER_BACKGROUN");
            sendBroadcast(it);
        }
    }

    public void setAngleView(String angleContent) {
        // Has no null check, so it needs the action bar built in onCreate.
        angleView.setText(angleContent);
    }

    public void setAngleViewVisibility(boolean flag) {
        if (flag) {
            angleView.setVisibility(View.VISIBLE);
        } else {
            angleView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置页面到初始化状态
     */
    public void setBaseStatus() {

    }

    @Override
    public void setContentView(int resId) {
        // The layout is inflated twice: after super.setContentView(resId), a second copy marked
        // fitsSystemWindows replaces it through setContentView(View). Views looked up by id
        // afterwards come from that second copy.
        super.setContentView(resId);
        View view = LayoutInflater.from(this).inflate(resId, null);
        view.setFitsSystemWindows(true);
        setContentView(view);
    }

    /**
     * 设定左侧按钮。使用IconTextView对象作为按钮。
     *
     * @param drawableId 资源id。
     * @param listener 绑定的点击事件。
     * @param clear 是否清除现有按钮。
     */
    public void setLeftIcon(int drawableId, OnClickListener listener, boolean clear) {
        // Each setLeft* call appends one new view to leftIcons unless clear is true. With clear
        // false, two calls leave two children at indexes 0 and 1. drawableId is used as the icon
        // view's text.
        if (leftIcons != null) {
            leftIcons.setVisibility(View.VISIBLE);
            if (clear) {
                leftIcons.removeAllViews();
            }
            IconTextView v = (IconTextView) getLayoutInflater().inflate(R.layout.common_icon_text,
                    null);
            if (v != null) {
                v.setText(drawableId);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                leftIcons.addView(v, lp);
                v.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设定左侧按钮。使用IconTextView对象作为按钮。
     *
     * @param text 字符串内容。
     * @param listener 点击响应事件。
     * @param clear 是否清除现有按钮。
     */
    public void setLeftIcon(String text, OnClickListener listener, boolean clear) {
        // Same as the int overload but with a literal string; setting the listener before addView
        // makes no difference here.
        if (leftIcons != null) {
            leftIcons.setVisibility(View.VISIBLE);
            if (clear) {
                leftIcons.removeAllViews();
            }
            IconTextView v = (IconTextView) getLayoutInflater().inflate(R.layout.common_icon_text,
                    null);
            if (v != null) {
                v.setText(text);
                v.setOnClickListener(listener);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                leftIcons.addView(v,lp);
            }
        }
    }

    /**
     * 设定左侧的按钮。按钮由IconTextView组成。
     *
     * @param text 按钮上显示的文字。
     * @param listener 左侧按钮的监听器。
     * @param clear 清除按钮。
     * @param selected 是否选择状态。true为选择状态，false为未选择状态。
     */
    public void setLeftIcon(String text, OnClickListener listener, boolean clear, boolean selected) {
        // Inflates a row with a select icon and a label. The whole row gets the listener, and
        // selected picks between two background drawables for the icon.
        if (leftIcons != null) {
            leftIcons.setVisibility(View.VISIBLE);
            if (clear) {
                leftIcons.removeAllViews();
            }
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.common_icon_text_with_select, null);
            IconTextView select = (IconTextView) layout.findViewById(R.id.select);
            TextView tv = (TextView) layout.findViewById(R.id.tv);
            if (layout != null) {
                tv.setText(text);
                if (selected) {
                    select.setBackgroundResource(R.drawable.insulink_selected_bg);
                } else {
                    select.setBackgroundResource(R.drawable.insulink_unselect_bg);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                leftIcons.addView(layout, lp);
                layout.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设定左侧图片。
     *
     * @param drawableId 资源id。
     * @param listener 点击事件。
     * @param clear 清除按钮。
     */
    public void setLeftImage(int drawableId, OnClickListener listener, boolean clear) {
        // Unlike the other setLeft* helpers, this one reuses one cached ImageView. The size is
        // px_to_dip_70 on both axes, with a left margin of activity_horizontal_margin.
        if (leftIcons != null) {
            leftIcons.setVisibility(View.VISIBLE);
            if (clear) {
                leftIcons.removeAllViews();
            }
            // One ImageView is cached and reused. A repeat call with clear false moves it from its
            // old place to the end of leftIcons.
            if (leftImage == null) {
                leftImage = (ImageView) getLayoutInflater().inflate(R.layout.common_image_icon_layout, null);
            }
            if (leftImage != null) {
                leftImage.setImageResource(drawableId);
                // A null listener keeps the listener from an earlier call, because the cached view
                // is reused.
                if (listener != null) {
                    leftImage.setOnClickListener(listener);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.px_to_dip_70),
                        (int) getResources().getDimension(R.dimen.px_to_dip_70));
                params.setMargins(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, 0, 0);
                params.gravity = Gravity.CENTER;
                // addView throws IllegalStateException for a child that already has a parent, so
                // the cached view is detached first. This happens when it is still inside
                // leftIcons after a call with clear false.
                if (leftImage.getParent() != null) {
                    ((ViewGroup) leftImage.getParent()).removeView(leftImage);
                }
                leftIcons.addView(leftImage, params);
            }
        }
    }

    /**
     * 设定左侧按钮。按钮由IconTextView组成。
     *
     * @param text 字体。
     * @param listener 点击响应的事件。
     * @param clear 是否清除现有按钮。
     */
    public void setLeftText(String text, OnClickListener listener, boolean clear) {
        // getDimension returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid scaling
        // it a second time.
        if (leftIcons != null) {
            leftIcons.setVisibility(View.VISIBLE);
            if (clear) {
                leftIcons.removeAllViews();
            }
            IconTextView v = (IconTextView) getLayoutInflater().inflate(R.layout.common_icon_text,
                    null);
            if (v != null) {
                v.setText(text);
                // 确保title的字体与其他一样
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.font_15));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                v.setOnClickListener(listener);
                leftIcons.addView(v, lp);
            }
        }
    }

    /**
     * 设定左侧按钮。按钮由IconTextView组成。
     *
     * @param text 字体。
     * @param listener 点击响应的事件。
     * @param clear 是否清除现有按钮。
     */
    public void setLeftTextSmall(String text, OnClickListener listener, boolean clear) {
        if (leftIcons != null) {
            leftIcons.setVisibility(View.VISIBLE);
            if (clear) {
                leftIcons.removeAllViews();
            }
            IconTextView v = (IconTextView) getLayoutInflater().inflate(R.layout.common_icon_text,
                    null);
            if (v != null) {
                v.setText(text);
                // Same as setLeftText but with the smaller px_to_dip_30 dimension, also applied in
                // pixels.
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.px_to_dip_30));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                v.setOnClickListener(listener);
                leftIcons.addView(v, lp);
            }
        }
    }

    /**
     * 设定左侧按钮按钮的文字。按钮由IconTextView组成。
     *
     * @param text 按钮上显示的文字。
     * @param position 按钮的序号。
     */
    public void setLeftTitle(String text, int position) {
        // No null check on leftIcons. A position at or past the child count is ignored; a negative
        // one such as -1 gets a null child and also changes nothing.
        if (position < leftIcons.getChildCount()) {
            View v = leftIcons.getChildAt(position);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(text);
                // The large_font dimension is in pixels, matching the COMPLEX_UNIT_PX unit.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.large_font));
            }
        }
    }

    /**
     * 设定左叶描述文字。
     *
     * @param resId 字符串资源id。
     * @param textSize 文字大小。
     */
    public void setLeftView(int resId, int textSize) {
        // Also sets the activity title through super.setTitle, but not the centre titleView.
        // textSize goes through setTextSize(float), so it is read as sp. Any earlier click
        // listener on the left title is removed.
        super.setTitle(resId);
        leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setText(resId);
        leftTitle.setTextSize(textSize);
        leftTitle.setOnClickListener(null);
    }

    /**
     * 设定左侧描述文字。同时绑定监听器。
     *
     * @param title 描述文字
     * @param listener 点击事件监听器。
     */
    public void setLeftView(CharSequence title, OnClickListener listener) {
        // Keeps the left title's current text size and replaces its listener; passing null clears
        // it.
        super.setTitle(title);
        leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setText(title);
        leftTitle.setOnClickListener(listener);
    }

    /**
     * 设定当前activity是否需要接受广播
     *
     * @param needBroadcast
     */
    public void setNeedBroadcast(boolean needBroadcast) {
        // Takes effect at the next onResume, so calling it in onCreate covers the first resume.
        this.needBroadcast = needBroadcast;
    }

    /**
     * 设定右侧图标按钮的文字。图标按钮已经是被设定好的样式，这里只提供修改显示内容的方法。
     *
     * @param text 文字。
     */
    public void setRightDateText(String text) {
        // Changes only the first child's text, and only when it is a TextView; with no children it
        // does nothing.
        if (rightIcons != null && rightIcons.getChildCount() > 0) {
            View child = rightIcons.getChildAt(0);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setText(text);
            }
        }
    }

    /**
     * 设定右侧按钮。按钮由IconTextView组成。
     *
     * @param drawableId 图标文字。
     * @param listener 设定监听器。
     * @param clear 是否清除现有按钮。
     */
    public void setRightIcon(int drawableId, OnClickListener listener, boolean clear) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (clear) {
                rightIcons.removeAllViews();
            }
            // Each setRight* call appends one new view to rightIcons unless clear is true; the
            // views line up in call order.
            IconTextView v = (IconTextView) getLayoutInflater().inflate(R.layout.common_icon_text,
                    null);
            v.setText(drawableId);
            v.setOnClickListener(listener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rightIcons.addView(v, lp);
        }
    }

    /**
     * 设定右侧按钮
     * 该方法使用时，建议看一下common_icon_text的style标签，使用时可酌情调整。
     *
     * @param drawableId 图标的id。
     * @param listener 事件监听器。
     * @param clear 是否清除现有按钮。
     * @param choose 为true时将drawableId作为背景资源，否则作为文字。
     */
    public void setRightIcon(int drawableId, OnClickListener listener, boolean clear,
            boolean choose) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (clear) {
                rightIcons.removeAllViews();
            }
            IconTextView v = (IconTextView) getLayoutInflater().inflate(R.layout.common_icon_text,
                    null);
            if (v != null) {
                // When choose is true, the resource becomes the background and the text becomes a
                // single space, replacing the layout's text. Otherwise the id is used as the text.
                if (choose) {
                    v.setBackgroundResource(drawableId);
                    v.setText(" ");
                } else {
                    v.setText(drawableId);
                }
                v.setOnClickListener(listener);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rightIcons.addView(v,lp);
            }
        }
    }


    /**
     * 设定右侧按钮。按钮由IconTextView组成。
     *
     * @param location 按钮标号。
     * @param icon 按钮中需要显示的图标ascii码。
     */
    public void setRightIcon(int location, String icon) {
        // No null check on rightIcons. An index out of range gives null, which fails instanceof,
        // so nothing changes.
        View v = rightIcons.getChildAt(location);
        if (v instanceof IconTextView) {
            ((IconTextView) v).setText(icon);
        }
    }

    /**
     * 设定标题栏右侧按钮内容。
     *
     * @param location 按钮的位序。
     * @param icon 需要显示的图标ascii码。
     * @param color 按钮的颜色资源id。
     */
    public void setRightIcon(int location, String icon, int color) {
        // color is a color resource id resolved through getResources().getColor, not a color
        // value.
        View v = rightIcons.getChildAt(location);
        if (v instanceof IconTextView) {
            ((IconTextView) v).setText(icon);
            ((IconTextView) v).setTextColor(getResources().getColor(color));
        }
    }


    /**
     * 为标题栏设定一个按钮。
     *
     * @param icon 显示的图标asscii码。
     * @param listener 监听器。
     * @param clear 清除现有按钮。
     */
    public void setRightIcon(String icon, OnClickListener listener, boolean clear) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (clear) {
                rightIcons.removeAllViews();
            }
            IconTextView v = (IconTextView) getLayoutInflater().inflate(R.layout.common_icon_text,
                    null);
            v.setText(icon);
            v.setOnClickListener(listener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rightIcons.addView(v, lp);
        }
    }

    /**
     * 设置右侧按钮。按钮样式与普通的标题栏按钮类似。
     *
     * @param text 标题栏文字
     * @param listener 顶部按钮监听器
     * @param clear 是否清空按钮
     */
    public void setRightIconNormal(String text, View.OnClickListener listener, boolean clear) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (clear) {
                rightIcons.removeAllViews();
            }
            // Uses the common_textview_text layout with a plain TextView, so it returns no
            // IconTextView.
            TextView v = (TextView) getLayoutInflater().inflate(R.layout.common_textview_text,
                    null);
            v.setText(text);
            v.setOnClickListener(listener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rightIcons.addView(v, lp);
        }
    }

    /**
     * 设定右边按钮，是否显示红色游标。
     *
     * @param flag true表示显示，false表示隐藏。
     */
    public void setRightIconShowRedPoint(boolean flag) {
        // Null-guarded, so it is harmless when the action bar was never built.
        if (redPoint != null) {
            redPoint.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设定右侧带文字的图标按钮。
     */
    public void setRightIconWithText(int drawableId, String text, OnClickListener listener,
            boolean clear) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (clear) {
                rightIcons.removeAllViews();
            }

            // The listener goes on the whole inflated view, so a tap on the icon or on the text
            // fires it.
            View v = getLayoutInflater().inflate(R.layout.common_iscon_with_text, null);
            if (v != null) {

                TextView tv = (TextView) v.findViewById(R.id.right_text);

                IconTextView icon = (IconTextView) v.findViewById(R.id.right_icon);
                tv.setText(text);
                icon.setText(drawableId);

                v.setOnClickListener(listener);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rightIcons.addView(v, lp);
            }
        }
    }

    /**
     * 为标题栏设定一个按钮(ImageView资源)。
     *
     * @param drawableId 图标资源id。
     * @param listener 监听器。
     * @param clear 清除现有按钮。
     */
    public void setRightImageIcon(int drawableId, OnClickListener listener, boolean clear) {
        // Delegates with a null tag, so the new view gets no tag and setRightVoiceIcon cannot find
        // it.
        setRightImageIcon(null, drawableId, listener, clear);
    }

    /**
     * 为标题栏设定一个按钮(ImageView资源)。
     *
     * @param tag 按钮的标签。
     * @param drawableId 图标资源id。
     * @param listener 监听器。
     * @param clear 清除现有按钮。
     */
    public void setRightImageIcon(String tag, int drawableId, OnClickListener listener,
            boolean clear) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (clear) {
                rightIcons.removeAllViews();
            }
            ImageView v = (ImageView) getLayoutInflater().inflate(R.layout.common_image_icon_layout,
                    null);
            if (v != null) {
                v.setImageResource(drawableId);
                v.setOnClickListener(listener);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A tag is set only when one is given; setRightVoiceIcon later finds the view by
                // this tag.
                if (tag != null) {
                    v.setTag(tag);
                }
                rightIcons.addView(v, lp);
            }
        }
    }

    /**
     * 设置右侧普通文字按钮，使用common_icon_text2布局。
     */
    public void setRightNormalText(int drawableId, OnClickListener listener, boolean clear) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (clear) {
                rightIcons.removeAllViews();
            }
            IconTextView v = (IconTextView) getLayoutInflater().inflate(R.layout.common_icon_text2,
                    null);
            if (v != null) {
                v.setText(drawableId);
                v.setOnClickListener(listener);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rightIcons.addView(v, lp);
            }
        }
    }

    /**
     * 设定右侧图标。该按钮使用的样式为小尺寸的按钮。
     *
     * @param drawableId 资源id。
     * @param listener 事件监听器。
     * @param clear 是够清除现有按钮。
     */
    public void setRightSmallerIcon(int drawableId, OnClickListener listener, boolean clear) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (clear) {
                rightIcons.removeAllViews();
            }
            IconTextView v = (IconTextView) getLayoutInflater().inflate(
                    R.layout.common_smaller_icon_text, null);
            if (v != null) {
                v.setText(drawableId);
                v.setOnClickListener(listener);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rightIcons.addView(v, lp);
            }
        }
    }

    /**
     * 设定右侧图标。该按钮使用的样式为小尺寸的按钮。与之前不同的是，此处是可以设定数字的。
     *
     * @param drawableId 资源id。
     * @param listener 事件监听器。
     * @param clear 是够清除现有按钮。
     */
    public BadgeView setRightSmallerIconWithNumber(int drawableId, OnClickListener listener,
            boolean clear) {
        // Returns the badge from the inflated layout so the caller can set its number. It returns
        // null when rightIcons is null.
        BadgeView badge = null;
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (clear) {
                rightIcons.removeAllViews();
            }
            View v = getLayoutInflater().inflate(
                    R.layout.common_icon_text_with_number, null);
            ImageView itemView = (ImageView)v.findViewById(R.id.main_tab_indicator_item);
            itemView.setImageResource(drawableId);
            v.setOnClickListener(listener);
            badge = (BadgeView)v.findViewById(R.id.main_tab_indicator_badge);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rightIcons.addView(v, lp);
        }
        return badge;
    }

    /**
     * 设定标题栏右侧按钮内容。
     *
     * @param text 显示的文字。
     * @param needClearView 需要清除现有的视图。
     */
    public void setRightText(String text, boolean needClearView) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (needClearView) {
                rightIcons.removeAllViews();
            }
            // No listener is attached, so taps do nothing unless the layout itself sets one.
            TextView v = (TextView) getLayoutInflater().inflate(R.layout.common_text_view, null);
            if (v != null) {
                v.setText(text);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rightIcons.addView(v, lp);
            }
        }
    }

    /**
     * 设定标题栏右侧内容文字。
     *
     * @param text 文字内容。
     * @param clear 是否清空现有视图。
     * @param listener 文字被点击后的监听事件。
     */
    public void setRightText(String text, boolean clear, OnClickListener listener) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (clear) {
                rightIcons.removeAllViews();
            }
            TextView v = (TextView) getLayoutInflater().inflate(R.layout.common_text_view, null);
            if (v != null) {
                v.setText(text);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rightIcons.addView(v, lp);
                // The listener is attached after the view is added; the order does not change
                // behaviour.
                v.setOnClickListener(listener);
            }
        }
    }

    /**
     * 改变右侧的语音按钮。
     *
     * @param tag 视图的Tag。这些按钮在创建的时候可以使用ImageView来设置Tag。
     * @param drawableId 显示图标。
     */
    public void setRightVoiceIcon(String tag, int drawableId) {
        // The container is set VISIBLE even when no view has the tag.
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            View v = rightIcons.findViewWithTag(tag);
            if (v != null) {
                // If the tagged view is not an ImageView, the cast fails, and the exception is
                // only logged.
                try {
                    ((ImageView) v).setImageResource(drawableId);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            }
        }
    }

    @Override
    public void setTitle(int resId) {
        super.setTitle(resId);
        // Also clears any title click listener set earlier.
        titleView.setText(resId);
        titleView.setOnClickListener(null);
    }

    /**
     * 设置标题栏字体大小
     *
     * @param resId
     * @param textSize
     */
    public void setTitle(int resId, int textSize) {
        super.setTitle(resId);
        titleView.setText(resId);
        // setTextSize(float) reads the size as sp; the listener is cleared as in setTitle(int).
        titleView.setTextSize(textSize);
        titleView.setOnClickListener(null);
    }

    /**
     * 设定标题栏点击事件
     *
     * @param resId
     * @param listener
     */
    public void setTitle(int resId, OnClickListener listener) {
        super.setTitle(resId);
        titleView.setText(resId);
        titleView.setOnClickListener(listener);
    }

    /**
     * Unlike setTitle(int), this overload leaves any existing title click listener in place.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    public void setTitle(CharSequence title, OnClickListener listener) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title, boolean flag) {
        super.setTitle(title);
        titleView.setText(title);
        // true attaches a TitleClickListener bound to this activity; false removes any listener.
        if (flag) {
            titleView.setOnClickListener(new TitleClickListener(this));
        } else {
            titleView.setOnClickListener(null);
        }
    }

    @Override
    public void setTitleColor(int textColor) {
        // Also sets the centre title's color; onResume calls this with white on every resume.
        super.setTitleColor(textColor);
        titleView.setTextColor(textColor);

    }

    /**
     * Reverses the onCreate setting: one line, at most 6 ems, with an ellipsis at the end.
     */
    public void setTitleLimit() {
        titleView.setSingleLine(true);
        titleView.setMaxEms(6);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setbackOnClick(OnClickListener listener) {
        // Replaces the BackClickListener set in onCreate.
        backButton.setOnClickListener(listener);
    }

    public void showClose(boolean flag) {
        if (flag) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示第二个右侧按钮。
     *
     * @param flag
     * @param listener
     */
    public void showSecondRight(boolean flag, OnClickListener listener) {

        // Hiding keeps the last listener, so showing again with a null listener leaves the button
        // without one.
        if (flag) {
            secondRightButton.setVisibility(View.VISIBLE);
            secondRightButton.setOnClickListener(listener);
        } else {
            secondRightButton.setVisibility(View.GONE);
        }
    }

    public void switchSoftInput() {
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard: 0 as the show flags and HIDE_NOT_ALWAYS as the hide flags. Unlike
        // hideSoftInput, it does not check the service for null.
        inputmanger.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
