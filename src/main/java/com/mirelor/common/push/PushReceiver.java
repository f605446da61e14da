/*
 * Receives the push service's broadcasts for messages, command results and notification clicks,
 * and tells them apart by the intent action.
 */
package com.mirelor.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送信息广播接收器
 *
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// 通过intent中的action判断收到的推送消息的种类
			String action = intent.getAction();
			AppUtils.writeToSd("26 : "+ action);
			if (action != null) {
				if(action.equals("com.ixintui.action.MESSAGE")){ // 收到消息
					String msg = intent.getStringExtra("com.ixintui.MESSAGE");
					
					String extra = intent.getStringExtra("com.ixintui.ADDITION");
					Log.d(TAG, "message received, msg is: " + msg + "extra: " + extra);
					AppUtils.writeToSd("message received, msg is: " + msg + "extra: " + extra);
					// 判断消息是否带有sn，若与当前用户不一致则丢弃
					try {
						AppContext appContext = (AppContext) context.getApplicationContext();
						JSONObject jsonObject = new JSONObject(msg);
						String msgSn = jsonObject.optString("sn");
						// With no active user every message passes; otherwise a message carrying a
						// different non-empty sn is dropped, while one without an sn is kept.
						if(appContext.getActiveUser() != null) {
							if (!TextUtils.isEmpty(msgSn) &&
									!msgSn.equals(appContext.getActiveUser().getSn()) ) {
								return;
							}
						}
					} catch (JSONException e) {
						// A message that is not valid JSON is still passed on; the dispatcher then
						// fails to parse it and logs the error.
						e.printStackTrace();
					}
                    PushDispatcher.getInstance(context).dispatch(msg);
				}else if(action.equals("com.ixintui.action.RESULT")){ // 收到回执
					String command = intent.getStringExtra("com.ixintui.COMMAND");
					int code = intent.getIntExtra("com.ixintui.CODE", 0);
					
					// A non-zero code marks a failed command and only its error text is logged;
					// the extra below is handled either way.
					if(code != 0){
						String error = intent.getStringExtra("com.ixintui.ERROR");
						Log.d(TAG, "command is: " + command + " result error: " + error);
					}else{
						Log.d(TAG, "command is: " + command + "result OK");
					}
					String extra = intent.getStringExtra("com.ixintui.ADDITION");
					AppUtils.writeToSd("extra : "+ extra);
					// A non-empty extra is saved to preferences and announced to the UI with
					// broadcast code 27; an empty one changes nothing.
					if(!TextUtils.isEmpty(extra)){
						Log.d(TAG, "result extra: " + extra);
						AppPreferences appPreferences = AppPreferences.getInstance(context);
						appPreferences.setIxituiExtra(extra);
						AppUtils.writeToSd("56 : "+ appPreferences.getIxituiExtra());
						UIBroadcastReceiver.sendBroadcast(context, 27, null);
					}
				}else if(action.equals("com.ixintui.action.notification.CLICK")){ // 通知点击后
				    // 回调
					String msg = intent.getStringExtra("com.ixintui.MESSAGE");
					// Clicks on the service's own notifications are only logged; clicks on
					// notifications from PushNotifier go to NotificationClickReceiver instead.
					AppUtils.writeToSd("msg : "+msg);
					Log.d(TAG, "notification click received, msg is: " + msg);
				}
			}
		}
	}
}
