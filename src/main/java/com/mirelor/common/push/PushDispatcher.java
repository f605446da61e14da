/*
 * Routes a push message once the receiver has accepted it. dispatch parses the JSON, records a
 * doctor confirmation when push_id is -1, and stores and broadcasts a show flag. It then lets the
 * app's message modules take the message in turn. Finally it either opens the matching screen in
 * the foreground or posts a system notification in the background. One instance per process holds
 * the application context.
 */
package com.mirelor.common.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.MessageModule;
import com.mirelor.common.config.AppPreferences;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.account.db.DoctorAccountDb;
import com.mirelor.sync.SyncEventSender;
import com.mirelor.user.db.bean.User;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDispatcher {
    private static final String TAG = "PushReceiver";
    private static PushDispatcher sSingletone = null;
    private Context context;
    private String sn;
    private AppContext appContext;

    /**
     * Requires an active user, since its serial number is read here.
     */
    private PushDispatcher(Context context) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.sn = appContext.getActiveUser().getSn();
    }

    /**
     * Creates the instance on the first call and returns it afterwards; the context argument of
     * later calls is ignored.
     */
    public static PushDispatcher getInstance(Context context) {
        if(sSingletone == null) {
            synchronized (PushDispatcher.class) {
                if (sSingletone == null) {
                    sSingletone = new PushDispatcher(context.getApplicationContext());
                }
            }
        }
        return sSingletone;
    }

    /**
     * An empty message does nothing; invalid JSON is logged and nothing else runs.
     */
    public void dispatch(String message) {
        try {
            if (!TextUtils.isEmpty(message)) {
                JSONObject jsonObject = new JSONObject(message);
                String senderId = jsonObject.optString("mirelor.noti.modname");
                AppContext appContext = (AppContext) PushDispatcher.this.
                        context.getApplicationContext();

                if (context != null) {
                    int messageId = jsonObject.optInt("push_id");
                    if (messageId == -1) {
                        DoctorAccountDb.getInstance(context).
                                doctorConfirmation(appContext.getActiveUser().getSn());
                    }
                    String showPush = jsonObject.optString("show");
                    sendShowBroadcast(showPush);

                    // Read before the modules run, so the foreground or background choice below
                    // uses the state at the time the message arrived.
                    boolean isRunBackground = AppManager.getAppManager().isRunBackground();
                    // 依次交给各模块处理，直到有模块处理了该消息
                    Iterator<MessageModule> it = appContext.getMods().iterator();
                    while (it.hasNext()) {
                        MessageModule module = it.next();
                        // A module returning true only stops later modules; the jump or
                        // notification below still happens.
                        if (module.onReceiveMessage(context, senderId, jsonObject)) {
                            break;
                        }
                    }
                    if (!isRunBackground) {
                        AppUtils.jumpActivity(jsonObject.optString("action"),
                                context, messageId);
                        // Only positive ids are uploaded here, so -1 and a missing id read as 0
                        // are not reported.
                        if (messageId > 0) {
                            new UploadMessageTask(appContext, messageId).execute();
                        }
                    } else {
                        //-------------------------应用进入后台，发送通知-----------------
                        PushNotifier.sendNotification(context, 0, jsonObject);
                    }
                    // In the background, a SYNC message for the active user's sn also sends a sync
                    // event; a SYNC message with no sn does not.
                    if(isRunBackground && null != jsonObject
                            && "SYNC".equals(jsonObject.optString("action"))) {
                        String sn = jsonObject.optString("sn");
                        User activeUser = appContext.getActiveUser();
                        if(!StringUtils.isEmpty(sn) ){
                            if(sn.equals(activeUser.getSn())) {
                                SyncEventSender.sendSyncEvent(context, 5011,
                                        activeUser.getSn(), true, false);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }

    /**
     * Acts on a show value only when preferences already hold true under that exact key; it then
     * saves the value per user and sends it to the UI. For show "X" and user sn "S1", the saved
     * key is "S1_X". Any failure, such as a missing active user, is logged and swallowed.
     */
    private void sendShowBroadcast(String show) {
        if (TextUtils.isEmpty(show)) {
            AppUtils.writeToSd("97 : show = EMPTY");
        } else {
            try {
                AppPreferences appPreferences = AppPreferences.getInstance(context);
                boolean isUseful = appPreferences.getBooleanValue(show);
                if (isUseful) {
                    appPreferences.saveBooleanValue(appContext.getActiveUser().getSn() + "_" + show, true);
                    Bundle bundle = new Bundle();
                    bundle.putString("show", show);
                    UIBroadcastReceiver.sendBroadcast(context, 57, bundle);
                }
            } catch (Exception e) {
                AppUtils.writeToSd("109 : show = " + show);
                Logger.printThrowable(e);
            }

        }
    }



}
