/*
 * onCreate builds the page from the intent extras and the local friend row and shows it at once
 * with refreshViews. It then shows the loading dialog while UserInfoLoader fetches the profile.
 * handleUserInfo stores the profile and posts message 0 to handler. Friend operations go through
 * runFriendTask, and their results reach friendHandler. The loading dialog and the current
 * FriendTask are shared fields, so only one dialog is shown and only the latest friend request
 * reports back.
 */
package com.mirelor.rankinglist.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.task.FriendTask;
import com.mirelor.user.db.UserDbHelper;
import com.mirelor.user.db.bean.PicBeanInfo;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page of one user (route 9001 with extras name and uid; a push gives uid alone): head
 * picture, name, profile and pictures from the server, and deleting the user from the active
 * user's friends, asking to be its friend or refusing its request. friend is the user as a friend of the active user: the local friend row when there
 * is one, else a row made from uid and name.
 */
public class RankingUser extends BaseActivity implements View.OnClickListener {

    Context context;
    LoadingDialog loadingDialog;
    /**
     * The friend request in flight, cancelled when a new one starts.
     */
    FriendTask friendTask;
    /**
     * Receives FriendTask results: the action id with a ModelFriend, or -1 with the error text.
     */
    final Handler friendHandler = new FriendDeleteHandler(this);
    /**
     * Receives message 0 once a profile has been stored.
     */
    final Handler handler = new RankingHandler(this);
    ModelFriend friend;
    View picView;
    private TextView nameView;
    private TextView infoView;
    private String name;
    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking_user);
        context = this;
        String uid = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        User activeUser = ((AppContext) getApplicationContext()).getActiveUser();
        // Without an active user there is no sn, so no local lookup is done.
        String sn = activeUser == null ? null : activeUser.getSn();
        friend = sn == null ? null : FriendDao.getInstance(this).queryFriend(sn, uid);
        if (friend == null) {
            // With no local row, the friend is built from the extras; its uid is null when no user
            // is active.
            friend = new ModelFriend(sn, uid, name);
        } else if (name == null) {
            // A push sends no name, so the stored friend's name fills it in.
            name = friend.getName();
        }
        nameView = (TextView) findViewById(R.id.ranking_user_name);
        infoView = (TextView) findViewById(R.id.ranking_user_info);
        picView = findViewById(R.id.ranking_user_pics);
        findViewById(R.id.ranking_user_delete).setOnClickListener(this);
        findViewById(R.id.ranking_user_apply).setOnClickListener(this);
        findViewById(R.id.ranking_user_refuse).setOnClickListener(this);
        NetClient.getClient(this).loadImage((CircleHeadImageView) findViewById(R.id.ranking_user_head),
                ApiUrls.getBaseHeadUrl(uid));
        // Shows the intent or local values at once; info is still null at this point.
        refreshViews();
        loadingDialog = LoadingDialog.getInstance();
        // Shown before the load starts, so it covers the whole request.
        loadingDialog.show(this, getString(R.string.ranking_user_loading));
        new UserInfoLoader(this).load(uid);
    }

    /** Delete asks first; add and refuse go to the server at once, their result to friendHandler. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ranking_user_delete) {
            AppUtils.showTwoButtonDialog(this, getString(R.string.ranking_user_delete_confirm),
                    new FriendCheckListener(this, friend));
            return;
        }
        // Only the apply, refuse and delete views have this listener, so here any id other than
        // apply means refuse.
        runFriendTask(v.getId() == R.id.ranking_user_apply ? MessageAction.ACTION_APPLY : MessageAction.ACTION_REFUSE,
                getString(R.string.ranking_user_loading), friend.getDid());
    }

    /**
     * Shows loading (one dialog instance, dismissed before it is shown again) and sends action on
     * did to the server, cancelling an earlier friend request; the result reaches friendHandler.
     */
    void runFriendTask(MessageAction action, String loading, String did) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.getInstance();
        } else {
            loadingDialog.dismiss();
        }
        loadingDialog.show(this, loading);
        if (friendTask != null) {
            // A cancelled task still gets its reply but sends no message, so only this request
            // reaches friendHandler.
            friendTask.cancel();
        }
        // No remark is passed, so an apply sends none.
        friendTask = new FriendTask(this, friendHandler, null);
        friendTask.execute(action.getActionName(), did);
    }

    /** Takes name and info from the server's profile; the views follow once its pictures are stored. */
    void handleUserInfo(String json) {
        try {
            JSONObject profile = new JSONObject(json);
            // Keeps the current name when the profile has no "name"; info becomes an empty string
            // when the profile has no "info".
            name = profile.optString("name", name);
            info = profile.optString("info");
        } catch (JSONException e) {
            // Malformed JSON clears info but keeps name, and the message below is still sent.
            info = null;
        }
        handler.sendEmptyMessage(0);
    }

    void refreshViews() {
        // setTitle gets an empty string instead of null when no name is known.
        setTitle(name == null ? "" : name);
        nameView.setText(name);
        infoView.setText(info);
        // The stored pictures of the user, after the "Photos" label.
        ViewGroup pics = (ViewGroup) picView;
        // Keeps child 0 and removes every later child, so calling this again replaces the pictures
        // instead of adding more.
        pics.removeViews(1, pics.getChildCount() - 1);
        // 64 dp converted to pixels, used as the side of each square picture.
        int size = (int) AppUtils.dip2px(this, 64);
        // Uses the pictures stored locally under the id of the user shown.
        for (PicBeanInfo pic : UserDbHelper.getInstance(this).queryPicInfoBySN(friend.getDid())) {
            ImageView image = new ImageView(this);
            pics.addView(image, new LinearLayout.LayoutParams(size, size));
            NetClient.getClient(this).loadImage(image, pic.getNetworkPath());
        }
    }

    void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
