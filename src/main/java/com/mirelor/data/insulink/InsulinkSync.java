/*
 * Three independent server calls. The two asynchronous ones parse the reply in a callback, write
 * it to local DAOs and log malformed JSON. getFriendTarget blocks and returns its result instead.
 * Each reply is first checked for its success code, and any other code leaves local data
 * untouched.
 */
package com.mirelor.data.insulink;

import android.content.Context;
import android.database.MatrixCursor;

import com.loopj.android.http.RequestParams;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.http.HttpHelper;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.common.net.http.RequestUICallback;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.dao.InsulinkVersionManager;
import com.mirelor.user.main.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the insulin pen data that the server keeps for a user: the bound pens, the newest
 * firmware info, and a friend's target ranges.
 */
public class InsulinkSync {

    /** Keys of a target range reply, in the columns of ModelDataSettings. */
    private static final String[] TARGET_KEYS = {"beforeLow", "beforeHigh", "afterLow", "afterHigh", "randomLow", "randomHigh"};

    /**
     * Stores the pens bound to sn on the server ({"s": -200, "d": [pen, ...]}), each under sn, then
     * sends UI action 68 so that the record tab picks its panel again.
     */
    public static void getUserBindInsulink(final Context context, final String sn) {
        // sn is sent as the request parameter and is also set as the owner of every stored pen.
        Map<String, String> params = new HashMap<>();
        params.put("sn", sn);
        NetClient.getClient(context).requestJsonDataNew(ApiUrls.INSULINK_USER_LIST, params, true, new RequestUICallback() {
            @Override
            public void requestCompleted(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    // Any other status ends here, with nothing stored and no broadcast.
                    if (reply.optInt("s") != -200)
                        return;
                    JSONArray pens = reply.optJSONArray("d");
                    InsulinkDao dao = InsulinkDao.getInstance(context);
                    // A missing "d" array stores nothing but still sends the broadcast.
                    for (int i = 0; pens != null && i < pens.length(); i++) {
                        // getJSONObject throws JSONException for an entry that is not an object.
                        // That ends the loop and skips the broadcast, and the pens already
                        // inserted stay stored.
                        ModelInsulink pen = ModelInsulink.fromJSON(pens.getJSONObject(i));
                        pen.setUid(sn);
                        dao.insertModelInsulink(sn, pen);
                    }
                    // Sent only after every pen is stored, so a receiver reading the DAO sees the
                    // full set.
                    UIBroadcastReceiver.sendBroadcast(context, 68, null);
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            }

            @Override
            public void requestError(String error) {
            }
        });
    }

    /**
     * Stores the newest firmware info ({"status": 1, "values": {...}}) against the stored version.
     */
    public static void requestUpdateInfo(final Context context, final String sn) {
        // The stored version is read first so the request can carry it.
        InsulinkVersion stored = InsulinkVersionManager.getInstance(context).queryInsulinkVerByUid();
        Map<String, String> params = new HashMap<>();
        // When nothing is stored, or the stored entry has no newVersion, "0.0.0" is sent.
        params.put("ver", stored != null && stored.getNewVersion() != null ? stored.getNewVersion() : "0.0.0");
        NetClient.getClient(context).requestJsonDataNew(ApiUrls.INSULINK_UPDATE_INFO, params, true, new RequestUICallback() {
            @Override
            public void requestCompleted(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    // Either a status other than 1 or a missing "values" object leaves the stored
                    // version as it is.
                    if (reply.optInt("status") != 1 || reply.optJSONObject("values") == null)
                        return;
                    InsulinkVersion version = InsulinkVersion.parserInsulinkFirmwareInfo(context, reply.getJSONObject("values"));
                    InsulinkVersionManager.getInstance(context).insertInsulinkVersion(version, sn);
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            }

            @Override
            public void requestError(String error) {
            }
        });
    }

    /**
     * Fetches the target ranges of the friend uid, waiting for the reply (call it off the main
     * thread). Null when the server refuses.
     */
    public static ModelDataSettings getFriendTarget(Context context, String token, String uid) throws AppException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("uid", uid);
        // Blocks until the reply arrives. The context's application must be the AppContext, or the
        // cast fails.
        JSONObject reply = HttpHelper._postJSONObject((AppContext) context.getApplicationContext(),
                ApiUrls.FRIEND_TARGET, params);
        JSONObject d = reply.optJSONObject("d");
        // A status other than -200, or no "d" object, gives null rather than an exception.
        if (reply.optInt("s") != -200 || d == null)
            return null;
        try {
            // A one-row cursor whose column names are the reply keys lets ModelDataSettings fill
            // itself through its cursor reader.
            MatrixCursor cursor = new MatrixCursor(TARGET_KEYS);
            Object[] row = new Object[TARGET_KEYS.length];
            for (int i = 0; i < TARGET_KEYS.length; i++) {
                // Each value is stored as a Float, so 3.9 arriving as a double becomes 3.9f. A
                // missing key throws JSONException, which is rethrown below as AppException.
                row[i] = (float) d.getDouble(TARGET_KEYS[i]);
            }
            cursor.addRow(row);
            // The cursor must be on its row before getValuesFromCursor reads it.
            cursor.moveToFirst();
            ModelDataSettings settings = new ModelDataSettings();
            settings.getValuesFromCursor(cursor);
            cursor.close();
            // The uid is set after reading, so a uid column in the cursor would not override it.
            settings.setUid(uid);
            return settings;
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }
}
