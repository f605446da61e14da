/*
 * Builds the request parameters from the action name, the friend id, the active user's sn and an
 * optional remark, posts them to ApiUrls.FRIEND_OPERATION through NetClient, and turns the JSON
 * reply into one Handler message. The local FriendDao row is read before any delete, so the
 * reported ModelFriend keeps its stored name. Both callbacks check the cancelled flag, which lets
 * a newer task replace an older one without the older result arriving.
 */
package com.mirelor.message.task;

import android.content.Context;
import android.os.Handler;

import com.mirelor.app.AppContext;
import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.ApiUrls;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends one friend operation of the active user to the server: execute(actionName, did).
 * On success a delete or refuse also drops the friend from the local list, and the handler gets
 * the action's id with the ModelFriend; on failure it gets -1 with the error text.
 */
public class FriendTask {

    private final Context context;
    private final Handler handler;
    /** Text sent with an apply; may be null. */
    private final String remark;
    private boolean cancelled;

    public FriendTask(Context context, Handler handler, String remark) {
        // The application context is kept because execute casts it to AppContext to get the active
        // user.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.remark = remark;
    }

    public void execute(String... args) {
        final MessageAction action = MessageAction.getActionByName(args[0]);
        final String did = args[1];
        User user = ((AppContext) context).getActiveUser();
        // With no active user, both the request and the local lookup use an empty sn.
        final String sn = user == null ? "" : user.getSn();
        HashMap<String, String> params = new HashMap<>();
        // The raw name is sent as given, for example "delete" for ACTION_DELETE.
        params.put("action", args[0]);
        params.put("did", did);
        params.put("sn", sn);
        if (remark != null) {
            params.put("remark", remark);
        }
        NetClient.getClient(context).requestJsonDataNew(ApiUrls.FRIEND_OPERATION, params, true,
                new JsonResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (cancelled) {
                            return;
                        }
                        // Only a status "s" of -200 counts as success; any other reply reports its
                        // "m" text under code -1.
                        if (result.optInt("s") != -200) {
                            handler.obtainMessage(-1, result.optString("m")).sendToTarget();
                            return;
                        }
                        FriendDao dao = FriendDao.getInstance(context);
                        ModelFriend friend = dao.queryFriend(sn, did);
                        if (friend == null) {
                            // When no local row exists, the friend is reported with a null name.
                            friend = new ModelFriend(sn, did, null);
                        }
                        // Delete and refuse remove the local row; apply leaves the list unchanged.
                        if (action != MessageAction.ACTION_APPLY) {
                            dao.deleteFriend(sn, did);
                        }
                        // The message's what is the action id (1 apply, 2 delete, 3 refuse) and
                        // its obj is the ModelFriend.
                        handler.obtainMessage(action.getId(), friend).sendToTarget();
                    }

                    @Override
                    public void onError(String error) {
                        if (!cancelled) {
                            handler.obtainMessage(-1, error).sendToTarget();
                        }
                    }
                });
    }

    /** The result of a cancelled task is not reported. */
    public void cancel() {
        cancelled = true;
    }
}
