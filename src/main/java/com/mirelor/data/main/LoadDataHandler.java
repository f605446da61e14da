/*
 * Carries a load request from any thread to a handler on a worker looper, and carries the result
 * back. sendLoadMessage packs the request into a Bundle on a message whose obj is the result
 * handler. handleMessage, running on the loader's looper, queries the data helper, chooses local
 * or network error from the online flag and the connectivity, and posts a LoadData to the result
 * handler. The token travels unchanged, so the receiver can tell which request a result answers.
 */
package com.mirelor.data.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirelor.common.utils.AppUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.db.DataDbHelper;

/**
 * Loads one user's readings of a time span off the main thread and hands them, wrapped in a
 * {@link LoadData}, to a result handler: what = the requested type, arg1 = the number of
 * readings, arg2 = the DataAction id.
 */
public class LoadDataHandler extends Handler {

    /** How the data was got: from the local store, or from it because the network was down. */
    public enum LoadDataType {
        LoadingLocal, LoadingNetworkError
    }

    /** One load's result, with the token of the request that asked for it. */
    public static class LoadData {
        private final long loadToken;
        private final LoadDataType loadDataType;
        private final Object obj;

        LoadData(long loadToken, LoadDataType loadDataType, Object obj) {
            this.loadToken = loadToken;
            this.loadDataType = loadDataType;
            this.obj = obj;
        }

        public long getLoadToken() {
            return loadToken;
        }

        public LoadDataType getLoadDataType() {
            return loadDataType;
        }

        public Object getObj() {
            return obj;
        }
    }

    private final Context context;

    public LoadDataHandler(Looper looper, Context context) {
        super(looper);
        // Only the application context is kept, so a long-lived handler does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Asks loader to load sn's readings from from to to (ms) and to send them to result. online
     * asks for the network too: when it is down, the result says LoadingNetworkError.
     */
    public static void sendLoadMessage(Handler loader, Handler result, DataAction action, long token, int type,
                                       String sn, long from, long to, boolean needReset, boolean online) {
        Bundle args = new Bundle();
        args.putInt("action", action.getActionId());
        args.putLong("token", token);
        args.putString("sn", sn);
        args.putLong("from", from);
        args.putLong("to", to);
        args.putBoolean("online", online);
        // The requested type becomes what, and the result handler rides as obj; handleMessage
        // copies what into the reply unchanged.
        Message msg = loader.obtainMessage(type, result);
        msg.setData(args);
        msg.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle args = msg.getData();
        Handler result = (Handler) msg.obj;
        // The query runs on the loader's looper, so a loader built on a background looper keeps
        // the database work off the main thread.
        java.util.List<?> list = DataDbHelper.getInstance(context).queryData(args.getString("sn"),
                args.getLong("from"), args.getLong("to"));
        // Connectivity is checked only when online was asked for: online true with no connection
        // gives LoadingNetworkError, and online false always gives LoadingLocal. In both cases the
        // data is the same local query.
        LoadDataType type = args.getBoolean("online") && !AppUtils.isNetworkConnected(context)
                ? LoadDataType.LoadingNetworkError : LoadDataType.LoadingLocal;
        // arg1 carries the count, so a receiver can test for an empty result without unwrapping
        // obj; the list itself travels inside LoadData.
        result.obtainMessage(msg.what, list.size(), args.getInt("action"),
                new LoadData(args.getLong("token"), type, list)).sendToTarget();
    }
}
