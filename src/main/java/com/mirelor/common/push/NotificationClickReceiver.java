/*
 * Handles a tap on a notification built by PushNotifier: it parses the message JSON from the
 * content extra, opens a screen and reports the message as handled through UploadMessageTask. When
 * the app has live activities, the action's label picks the screen through ActionEnum and
 * buildBundle turns the rest of the action string into extras. Otherwise the app starts from
 * FlashActivity with only the raw message.
 */
package com.mirelor.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.main.ui.FlashActivity;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.user.main.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			JSONObject content = new JSONObject(intent.getStringExtra("content"));
			AppContext appContext = (AppContext) context.getApplicationContext();

			Intent jumpIntent = new Intent();
			String packageName = context.getPackageName();
			int pushId = content.optInt("push_id");
			String className = "";

			if (appContext.isRunning()
					&& com.mirelor.common.ui.activities.AppManager.getAppManager().getActivityCount() > 0) {
				String action = content.optString("action");

				Class clazz = ActionEnum.getActionByName(action.split(":")[0])
						.getClazz();

				// Null targets and non-Activity targets, such as fragment classes, cannot be
				// launched, so they fall back to the main screen class.
				if (clazz == null || clazz == MainActivity.class || !android.app.Activity.class.isAssignableFrom(clazz)) {
					if("patient".equals("doctor")){
						clazz = DoctorMainActivity.class;
					}else{
						clazz = MainActivity.class;
					}
				}
				className = clazz.getName();
				jumpIntent.putExtras(buildBundle(action, context, pushId));
				jumpIntent.setClassName(packageName, className);
				jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				className = FlashActivity.class.getName();
				jumpIntent.setClassName(packageName, className);
			}

			jumpIntent.putExtra("pushMessage", content.toString());
			jumpIntent.putExtra("toWhichActivity", "UserClickMessageActivity");
			// Starting an activity from a receiver context needs NEW_TASK. It is added with
			// addFlags after the earlier setFlags, so CLEAR_TOP is kept.
			jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(jumpIntent);

			// Runs on every tap; a missing push_id reads as 0, which UploadMessageTask still
			// uploads because it skips only negative ids.
			new UploadMessageTask(context, pushId).execute();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Checks prefixed forms first and exact labels last; the first match wins and an unknown
	 * action yields an empty bundle. replace removes every occurrence of a prefix, so "INFO:a"
	 * gives uid "a".
	 */
	public static Bundle buildBundle(String action, Context context,
			int message_id) {

		Bundle bundle = new Bundle();
		if (action.startsWith("APRICOT:")) {
			bundle.putString("url", ApiUrls.MIRELOR_APRICOT_URL);
			bundle.putString("xing_code",
					action.replace("APRICOT:", ""));
		} else if (action.startsWith("INFO:")) {
			bundle.putString("uid",
					action.replace("INFO:", ""));
		} else if (action.startsWith("URL:")||action.startsWith("url:")) {
			bundle.putString("url",
					action.replace("URL:", "").replace("url:", ""));
			bundle.putInt("title",R.string.app_name);
		} else if (action.startsWith("KLN:")) {
			// Example: "KLN:42&subject=abc" gives id 42 and subject abc. Text after a second colon
			// is lost in the split, and a missing subject leaves it unset.
			String[] parts = action.split(":");
			if(parts.length >= 2){
				String[] parm = parts[1].trim().split("&");
				TreasureBean bean = new TreasureBean();
				bean.setId(parm[0]);
				if(parm.length >= 2){
					String[] pair = parm[1].trim().split("=");
					if(pair.length >= 2){
						bean.setSubject(parm[1].trim().split("=")[1]);
					}
				}
				
				bundle.putParcelable("bean", bean);
				bundle.putString("from", "knowledge");
				AppPreferences.getInstance(context).setHideTreasure(true);
				bundle.putString("url", String.format("http://www.health-app.example/article.php?mod=show&aid=%1$s&app=1",bean.getId()));
			}
			
		} else if (action.startsWith("SHOP:")) {
			bundle.putString("url",
					action.replace("SHOP:", ""));
			bundle.putInt("title",R.string.app_name);
		} else if (action.equals("KL")) {
			bundle.putString("FROM", "SHOP");
		} else if (action.equals("HOME")) {
			// A push_id of -1 marks a doctor confirmation, the same value that makes
			// PushDispatcher confirm the doctor account.
			if (message_id == -1) {
				bundle.putString("FROM", "doctor_confirmation");
			} else {
				bundle.putString("FROM", "HOME");
			}

		} else if (action.equals("REFRESH_LIST")) {
			bundle.putString("FROM", "REFRESH_LIST");
		}
		
		return bundle;
	}
}
