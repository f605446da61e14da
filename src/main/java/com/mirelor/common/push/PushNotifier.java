/*
 * Posts a system notification for a push message. A tap is delivered to NotificationClickReceiver
 * with the whole JSON as the content extra.
 */
package com.mirelor.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.mirelor.R;

import org.json.JSONObject;

public class PushNotifier {
    
	/**
	 * Builds a legacy Notification first, then on Honeycomb and later replaces it with one from
	 * Notification.Builder, so the fields set directly apply only on older releases.
	 */
	public static void sendNotification(Context context, int count,JSONObject obj) {
			
		NotificationManager sysService = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification();
		notification.icon = com.mirelor.R.drawable.mirelor_logo;
		
		String content = obj.optString("alert");
		String title = obj.optString("title");
		// Catches a title that arrives as the text null, as well as an empty one.
		if(TextUtils.isEmpty(title) || title.equals("null")){
			title = context.getString(R.string.app_name);
		}
		
		
		notification.tickerText = content;
		notification.defaults |=Notification.DEFAULT_SOUND;
		notification.defaults |=Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		Intent jumpIntent = new Intent(context,NotificationClickReceiver.class);
		jumpIntent.putExtra("content", obj.toString());
		// The fixed request code and notification id 1111, with FLAG_UPDATE_CURRENT, mean each new
		// message replaces the notification on screen and the pending intent carries only the
		// latest content.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1111, jumpIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);     

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			Notification.Builder builder = new Notification.Builder(context)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(com.mirelor.R.drawable.mirelor_logo)
					.setTicker(content).setContentTitle(title)
					.setContentText(content).setDefaults(Notification.DEFAULT_LIGHTS
							|Notification.DEFAULT_SOUND)
					.setContentIntent(pendingIntent);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
				notification = builder.build();
				// The built notification is a new object, so the auto-cancel flag set earlier must
				// be set again.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
			} else {
				notification = builder.getNotification();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
			}
		}     
        try {
            sysService.notify(1111,notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

}
