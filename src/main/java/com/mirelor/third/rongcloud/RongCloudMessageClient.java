/*
 * Implements the app's chat-client interface as a single process-wide instance. Every method
 * forwards to one RongCloudImpl, built from the application context the first time getInstance
 * runs. Most calls pass through unchanged. refreshUserInfoCache wraps its three values in a
 * UserInfo, and removeConversation maps to impl.removeMessage. Beyond the impl and the context,
 * this class holds no state, so connection state, retry counts and listeners all live in
 * RongCloudImpl.
 */
package com.mirelor.third.rongcloud;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.mirelor.common.messager.ConnectState;
import com.mirelor.common.messager.MessageType;
import com.mirelor.common.ui.activities.BaseBaseActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 聊天业务
 */
@SuppressWarnings("unused")
public class RongCloudMessageClient implements com.mirelor.common.messager.MessageClient {

    /**
     * Receives every call made on this client; it is created once, in the constructor.
     */
    private RongCloudImpl impl;

    private Context appContext;

    /**
     * Volatile so that double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile RongCloudMessageClient mRongCloudMessageClient;


    /**
     * 获取单例方法
     */
    public static RongCloudMessageClient getInstance(Context context){
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from both constructing one. Only the first caller's
        // context is used; context arguments on later calls are ignored.
        if(mRongCloudMessageClient==null){
            synchronized (RongCloudMessageClient.class){
                if(mRongCloudMessageClient==null){
                    // The application context is stored instead of the caller's context, so the
                    // process-lifetime singleton never holds on to an Activity.
                    mRongCloudMessageClient = new RongCloudMessageClient(context.getApplicationContext());
                }
            }
        }
        return mRongCloudMessageClient;
    }
        
    private RongCloudMessageClient(Context context){
        appContext = context;
        impl = new RongCloudImpl(context);
    }
    
    @Override
    public void init() {
        impl.init();
    }

    @Override
    public boolean isInit() {
        return impl.isInit();
    }

    @Override
    public void connect(String rongToken) {
        impl.connect(rongToken);
    }

    @Override
    public void connect(String rongToken, final com.mirelor.common.messager.ConnectCallback callback) {
        impl.connect(rongToken,callback);
    }

    @Override
    public void connectNoneAndTokenNone(final com.mirelor.common.messager.ConnectNoneListener listener) {
        impl.connectNoneAndTokenNone(listener);
    }

    @Override
    public void disconnect() {
        impl.disconnect();
    }

    @Override
    public ConnectState getConnectState() {
        return impl.getConnectState();
    }

    @Override
    public int getRetryTokenTimes() {
        // Reports the shared token-fetch retry counter, which RongTokenCallback raises by one per
        // retry and stops retrying at 5.
        return impl.getRetryGetRongTokenTimes();
    }


    /**
     * 获取会话列表界面
     */
    @Override
    public Fragment getConversationFragment(){
        return impl.getConversationFragment();
    }

    /**
     * 设置默认的公众服务号
     */
    @Override
    public void setDefaultPublicServices(){
        impl.setPublicServices();
    }

    /**
     * 获取未读消息数量
     */
    @Override
    public int getUnReadMessageConut(){
        return impl.getUnreadConut();
    }

    @Override
    public void getUnReadMessageConut(final RongCloudImpl.UnreadCountCallback<Integer> onCountCallback){
        // Asynchronous form: the count arrives later through onCountCallback instead of being
        // returned.
        impl.getTotalUnreadCount(onCountCallback);
    }

    @Override
    public void setCallConnectListener(final com.mirelor.common.messager.CallConnectListener listener) {
        impl.setCallConnectListener(listener);
    }

    /**
     * 发送单聊消息
     * @param to 接受消息的用户sn
     * @param msgType 消息类型
     * @param msg 消息内容
     * @param listener 发送消息回调方法
     */
    @Override
    public void sendMessage(String to, MessageType msgType, String msg,com.mirelor.common.messager.SendMessageListener listener){
        impl.sendMessage(to,msgType,msg,listener);
    }

    /**
     * 发送群聊消息
     */
    @Override
    public void sendMangMessage(List<String> users){
        // Only the recipient list is passed on; no content or result listener is forwarded.
        impl.sendGroupMessage(users);
    }

    @Override
    public void sendAddFriendMessage(String to, String msg,com.mirelor.common.messager.SendMessageListener callback) {
        impl.sendAddFriendMessage(to,msg,callback);
    }

    @Override
    public boolean hasConversationList() {
        return impl.hasConversationList();
    }

    @Override
    public void refreshUserInfoCache(String targetId, String userName, Uri uri) {
        // Builds the cache entry from the three values in the order id, name, avatar URI.
        impl.refreshUserInfoCache(new UserInfo(targetId,userName,uri));
    }

    @Override
    public void removeConversation(String targetId){
        // Uses the same impl.removeMessage call that MessageSendCallback makes after each send
        // result.
        impl.removeMessage(targetId);
    }


    /**
     * 处理好友相关的消息，接受方为当前用户
     * @param agreeAdd 是否同意添加
     * @param targetId 发起方
     */
    @Override
    public void handleFriendMessage(boolean agreeAdd,String targetId,String msg,com.mirelor.common.messager.SendMessageListener listener){
        impl.handleFriendMessage(agreeAdd,targetId,msg,listener);
    }
    @Override
    public void startCustomerServiceChat(BaseBaseActivity activity,String service){
        impl.startCustomerServiceChat(activity, service);
    }

    /**
     * Avatar-click hook. It is handed to the impl unchanged by setUserHeadPhotoListener.
     */
    public static interface UserHeadPhotoListener{
        boolean onUserHeadPhotoClick(Conversation.ConversationType conversationType, UserInfo userInfo);
    }

    @Override
    public void setUserHeadPhotoListener(UserHeadPhotoListener listener){
        impl.setUserHeadPhotoListener(listener);
    }

}
