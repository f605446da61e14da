/*
 * Relays the outcome of a single message send to the caller's listener. When a listener is given,
 * the conversation for friendSn is removed through RongCloudImpl before the listener hears of
 * success or error. Without a listener, errors are posted to the client's handler as message 0x01
 * carrying a SendErrorInfo, and successes are not reported anywhere.
 */
package com.mirelor.third.rongcloud;

import android.os.Message;

import com.mirelor.common.logger.Logger;

import io.rong.imlib.RongIMClient;

/**
 * 发送消息回调
 */
class MessageSendCallback extends RongIMClient.SendMessageCallback {
    final String friendSn;
    final com.mirelor.common.messager.SendMessageListener callback;
    final RongCloudImpl client;

    MessageSendCallback(RongCloudImpl client, String friendSn, com.mirelor.common.messager.SendMessageListener callback) {
        this.client = client;
        this.friendSn = friendSn;
        this.callback = callback;
    }

    @Override
    public void onError(Integer messageId, RongIMClient.ErrorCode e) {
        Logger.e("ImDebug","发送消息失败 friendSn："+friendSn+" ,errorCode: "+ e);
        // 为空表示禁止在当前方法处理回调
        if(callback!=null){
            client.removeMessage(friendSn);
            callback.onSendMessageError();
        }else{
            // With no listener, the error is queued on the client's handler, so it is handled on
            // that handler's thread rather than inside this SDK callback.
            Message message = client.handler.obtainMessage();
            message.obj = client.new SendErrorInfo(friendSn,e);
            message.what = 0X01;
            client.handler.sendMessage(message);
        }
    }

    @Override
    public void onSuccess(Integer messageId) {
        if(callback!=null){
            // The conversation is removed before the listener runs, so the listener already sees
            // it gone.
            client.removeMessage(friendSn);
            callback.onSendMessageSuccess();
        }
    }

}
