/*
 * Reports one push message as handled by posting its id, the active user's sn and a timestamp to
 * the upload endpoint on a background thread.
 */
package com.mirelor.common.push;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.banner.main.views.ApiEndpoints;
import com.mirelor.common.net.http.HttpHelper;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadMessageTask extends AsyncTask<Void, Void, Void> {
	
	private AppContext appContext;
	
	private String sn;
	private int messageId = -1;
	
	
	/**
	 * Reads the active user's sn here, so an active user must exist when the task is created.
	 */
	public UploadMessageTask(Context context,int msgId) {
		appContext = (AppContext)context.getApplicationContext();
		sn = appContext.getActiveUser().getSn();
		messageId = msgId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		// Negative ids are skipped; the field's default of -1 is always overwritten by the
		// constructor.
		if(messageId >= 0 ){
			
			JSONArray array = new JSONArray();
			
			JSONObject obj = new JSONObject();
			try {
				obj.put("id", messageId);
				obj.put("sn", sn);
				obj.put("s", 1);
				// Seconds since the epoch; for example, 1234567 ms becomes 1234.
				obj.put("t", System.currentTimeMillis() / 1000);
				
				array.put(obj);
				
				RequestParams parmMap = new RequestParams();
				parmMap.put("evt", String.valueOf(2));
				parmMap.put("data", array.toString());

		        String url = ApiEndpoints.uploadAction;
		        try {
		    		JSONObject result = HttpHelper._postJSONObject(appContext, url, parmMap);
		    		// Only a ret of "1" is logged; any other result and any request error are
		    		// dropped with no retry.
		    		if(result.optString("ret").equals("1")){
		    			Log.v("UploadMessageAction", "upload message action success");
		    		}
		    	}catch (AppException e){
		            e.printStackTrace();
		        }
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
