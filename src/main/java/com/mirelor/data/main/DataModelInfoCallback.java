/*
 * Handles the reply to a model data info request for one user. When status "s" is -200 and field
 * "d" holds a JSON object string, it parses the earliest data time into a ModelDataInfo. It then
 * merges that time into the info stored locally under the user's serial number and writes it back.
 * Errors and any other status are ignored.
 */
package com.mirelor.data.main;

import android.text.TextUtils;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelDataInfo;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class DataModelInfoCallback implements JsonResponseCallback<JSONObject> {
    final DataFragment fragment;
    final DataDbHelper dataDbHelper;
    final User user;

    DataModelInfoCallback(DataFragment fragment, DataDbHelper dataDbHelper, User user) {
        this.fragment = fragment;
        this.dataDbHelper = dataDbHelper;
        this.user = user;
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onSuccess(JSONObject ret) {

        // optInt gives 0 when "s" is missing or not numeric, and 0 matches no case, so nothing is
        // stored.
        int state =  ret.optInt("s");
        switch (state) {
            case -200:
                String result = ret.optString("d");
                // "d" may arrive empty or as the literal text "null"; both are skipped before
                // parsing.
                if(!TextUtils.isEmpty(result) && !"null".equals(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        ModelDataInfo dataInfo = new ModelDataInfo();
                        dataInfo.dataFromJsonMinDataTime(json);
                        if(dataDbHelper != null) {
                            ModelDataInfo local = dataDbHelper.queryModelDataInfo(user.getSn());
                            if(local != null) {
                                // Only a non-zero parsed time replaces the stored one, so a reply
                                // without a usable time keeps the local value.
                                if(dataInfo.getMinDataTime() != 0) {
                                    local.setMinDataTime(dataInfo.getMinDataTime());
                                }
                            }
                            // The record read by serial number is written back here, persisting
                            // the merged minimum time.
                            dataDbHelper.updateDataInfoMinTime(local);
                        }
                    } catch (JSONException e) {
                        // A "d" value that is not valid JSON is logged, and the stored info is
                        // left as it was.
                        Logger.printThrowable(e);
                    }
                }
                break;
        }
    }
}
