/*
 * Wraps RongIMClient for one app. connect() first runs init() if needed, then looks up the user's
 * token in RongTokenStore. With a stored token it connects at once; without one it asks the server
 * through fetchRongToken and hands RongTokenCallback the user, connectAfterFetch and the caller's
 * callback. Most operations first check getConnectState and do nothing, or return empty or zero,
 * unless the library reports CONNECTED. Shared state is the init flag, retryTokenTimes, the
 * listener for connection changes, userInfoCache (filled through refreshUserInfoCache) and a
 * main-thread handler that logs send errors posted to it.
 */
package com.mirelor.third.rongcloud;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.CallConnectListener;
import com.mirelor.common.messager.ConnectCallback;
import com.mirelor.common.messager.ConnectNoneListener;
import com.mirelor.common.messager.ConnectState;
import com.mirelor.common.messager.MessageType;
import com.mirelor.common.messager.SendMessageListener;
import com.mirelor.common.net.NetConfig;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.message.main.MessageConversationActivity;
import com.mirelor.user.db.bean.User;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM client over the RongCloud library: tokens come from the app server, users' names from
 * its user info endpoint.
 */
public class RongCloudImpl {

    /**
     * Told the total number of unread messages.
     */
    public static interface UnreadCountCallback<T> {
        void onResult(T count);
    }

    /**
     * A send that failed with no listener to tell.
     */
    class SendErrorInfo {
        /**
         * The user id the failed message was addressed to, printed in the log line.
         */
        final String friendSn;
        final RongIMClient.ErrorCode code;

        SendErrorInfo(String friendSn, RongIMClient.ErrorCode code) {
            this.friendSn = friendSn;
            this.code = code;
        }
    }

    final Context context;
    final RongTokenStore tokenStore;
    /**
     * Set back to 0 after every successful connect; read through getRetryGetRongTokenTimes and
     * open to the package.
     */
    int retryTokenTimes;
    /**
     * Bound to the main looper, so a message posted from any thread is handled on the main thread.
     * Only what 0x01 is handled, and its obj must be a SendErrorInfo.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x01) {
                SendErrorInfo info = (SendErrorInfo) msg.obj;
                Logger.e("ImDebug", "message to " + info.friendSn + " not sent: " + info.code);
            }
        }
    };
    /** user id -> name and head photo, filled from the server */
    final Map<String, UserInfo> userInfoCache = new HashMap<>();
    /**
     * Lets connect() run init() only once per instance, however often it is called.
     */
    private boolean init;
    /**
     * Stays null until setCallConnectListener is called; connection changes that happen before
     * then are not reported.
     */
    private CallConnectListener callConnectListener;

    RongCloudImpl(Context context) {
        this.context = context;
        tokenStore = new RongTokenStore(context);
    }

    /**
     * Asks the server for the user's IM token; RongTokenCallback stores it and connects.
     */
    static void fetchRongToken(RongCloudImpl client, boolean connectAfterFetch, String userId,
                               ConnectCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The answer goes to RongTokenCallback together with the flag saying whether to connect
        // once the token has arrived.
        NetClient.getClient(client.context).requestJsonDataNew(NetConfig.HOST_URL + "/im/token", params, true,
                new RongTokenCallback(client, userId, connectAfterFetch, listener));
    }

    void init() {
        // The app key comes from the manifest meta-data, and is null when the entry or the bundle
        // is absent.
        RongIMClient.init(context, metaData("RONG_CLOUD_APP_KEY"));
        RongIMClient.getInstance().setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(RongIMClient.ConnectionStatus status) {
                // The listener is read at each change, so one set after init() still gets later
                // changes. It receives the collapsed ConnectState, not the library's raw status.
                if (callConnectListener != null) {
                    callConnectListener.onConnectStateChanged(getConnectState());
                }
            }
        });
        init = true;
    }

    boolean isInit() {
        return init;
    }

    void connect(String userId) {
        connect(userId, null);
    }

    /**
     * Connects the user with the token stored for it, fetching one from the server first when
     * there is none.
     */
    void connect(final String userId, final ConnectCallback callback) {
        // Lazy init, so callers may connect without calling init() themselves.
        if (!init) {
            init();
        }
        // The stored key is the user id followed by "_rong_token".
        String token = tokenStore.getRongToken(userId, "rong_token");
        // A null or empty token starts a server fetch, asked to connect afterwards with the same
        // callback, and nothing more is done here.
        if (TextUtils.isEmpty(token)) {
            fetchRongToken(this, true, userId, callback);
            return;
        }
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String id) {
                retryTokenTimes = 0;
                if (callback != null) {
                    callback.onConnected(id);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.e("ImDebug", "connect failed: " + errorCode);
                // Only a rejected token is cleared, so the next connect fetches a new one. For any
                // other error the stored token is kept and reused.
                if (errorCode == RongIMClient.ErrorCode.TOKEN_INCORRECT) {
                    tokenStore.setRongToken(userId, "rong_token", null);
                }
                if (callback != null) {
                    // Callers get the error code as text, not as the library's enum.
                    callback.onConnectError(String.valueOf(errorCode));
                }
            }
        });
    }

    /**
     * Connects the active user when there is no connection.
     */
    void connectNoneAndTokenNone(ConnectNoneListener listener) {
        // Requires the application object to be an AppContext, or the cast throws.
        User user = ((AppContext) context.getApplicationContext()).getActiveUser();
        // NONE stands for every status except CONNECTED (see getConnectState), so this also runs
        // while a connect is already under way.
        if (user != null && getConnectState() == ConnectState.NONE) {
            connect(user.getSn(), listener);
        }
    }

    void disconnect() {
        if (RongIMClient.getInstance() != null) {
            RongIMClient.getInstance().disconnect();
        }
    }

    ConnectState getConnectState() {
        RongIMClient client = RongIMClient.getInstance();
        // With no client instance yet, the state counts as NONE.
        if (client == null) {
            return ConnectState.NONE;
        }
        // Only CONNECTED maps to CONNECTED. Connecting, disconnected and every other status
        // collapse to NONE.
        return client.getCurrentConnectionStatus() == RongIMClient.ConnectionStatus.CONNECTED
                ? ConnectState.CONNECTED : ConnectState.NONE;
    }

    int getRetryGetRongTokenTimes() {
        return retryTokenTimes;
    }

    /**
     * The conversations of the connected user, each shown by its user's name once known.
     */
    Fragment getConversationFragment() {
        List<String> names = new ArrayList<>();
        if (getConnectState() == ConnectState.CONNECTED) {
            for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
                // A name not yet cached starts a server request, and the target id is shown in its
                // place. The list is built once here, so names that arrive later do not change
                // this fragment.
                UserInfo info = getUserInfo(conversation.getTargetId());
                names.add(info == null ? conversation.getTargetId() : info.getName());
            }
        }
        ListFragment fragment = new ListFragment();
        // When not connected, names stays empty and the fragment shows an empty list.
        fragment.setListAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        return fragment;
    }

    /**
     * The cached info of a user; when there is none it is asked from the server and null is given.
     */
    UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        // Nothing marks a request as pending, so every miss sends another request until an answer
        // fills the cache.
        if (info == null) {
            new UserInfoRequest(this, userId).request();
        }
        return info;
    }

    /**
     * Opens the conversation with the customer service account.
     */
    void setPublicServices() {
        if (getConnectState() == ConnectState.CONNECTED) {
            // The customer service id comes from the manifest meta-data "RONG_CLOUD_SRV_ID";
            // nothing happens unless connected.
            RongIMClient.getInstance().getConversation(Conversation.ConversationType.CUSTOMER_SERVICE,
                    metaData("RONG_CLOUD_SRV_ID"));
        }
    }

    int getUnreadConut() {
        // Gives 0 whenever not connected, rather than a stored count.
        return getConnectState() == ConnectState.CONNECTED ? RongIMClient.getInstance().getTotalUnreadCount() : 0;
    }

    void getTotalUnreadCount(UnreadCountCallback<Integer> callback) {
        // The callback is run at once, on the caller's thread.
        callback.onResult(getUnreadConut());
    }

    void setCallConnectListener(CallConnectListener listener) {
        callConnectListener = listener;
    }

    void sendMessage(String to, MessageType msgType, String msg, SendMessageListener listener) {
        MessageSendCallback callback = new MessageSendCallback(this, to, listener);
        // With no client instance, the failure goes through the same MessageSendCallback as a
        // library error, with a null first argument and NOT_INIT, so the listener sees one error
        // path.
        if (RongIMClient.getInstance() == null) {
            callback.onError(null, RongIMClient.ErrorCode.NOT_INIT);
        } else {
            // The enum constant's name becomes the message type string, for example ADD_FRIEND.
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, to, msgType.name(),
                    msg, callback);
        }
    }

    /**
     * Opens a group conversation with the users.
     */
    void sendGroupMessage(List<String> users) {
        if (getConnectState() == ConnectState.CONNECTED) {
            RongIMClient.getInstance().getConversation(Conversation.ConversationType.GROUP,
                    TextUtils.join(",", users));
        }
    }

    void sendAddFriendMessage(String to, String msg, SendMessageListener listener) {
        sendMessage(to, MessageType.ADD_FRIEND, msg, listener);
    }

    boolean hasConversationList() {
        return getConnectState() == ConnectState.CONNECTED
                && !RongIMClient.getInstance().getConversationList().isEmpty();
    }

    void refreshUserInfoCache(UserInfo userInfo) {
        // Keyed by the info's own user id; a later entry for the same user replaces the earlier
        // one.
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    void removeMessage(String targetId) {
        if (RongIMClient.getInstance() != null) {
            RongIMClient.getInstance().removeConversation(targetId);
        }
    }

    void handleFriendMessage(boolean agreeAdd, String targetId, String msg, SendMessageListener listener) {
        // The flag alone picks the message type: AGREE_FRIEND when true, REFUSE_FRIEND when false.
        sendMessage(targetId, agreeAdd ? MessageType.AGREE_FRIEND : MessageType.REFUSE_FRIEND, msg, listener);
    }

    /**
     * Opens the conversation with the customer service account, titled service.
     */
    void startCustomerServiceChat(BaseBaseActivity activity, String service) {
        // The conversation is opened only when connected, but the activity is started either way,
        // with service in the "name" extra.
        setPublicServices();
        activity.startActivity(new Intent(activity, MessageConversationActivity.class).putExtra("name", service));
    }

    /** Nothing in this program changes a user's head photo, so the listener is never told. */
    void setUserHeadPhotoListener(RongCloudMessageClient.UserHeadPhotoListener listener) {
    }

    private String metaData(String key) {
        try {
            // Gives null when the package is not found, the app has no meta-data bundle, or the
            // key is absent.
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return data == null ? null : data.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
