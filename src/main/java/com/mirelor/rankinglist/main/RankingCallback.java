/*
 * Handles the ranking list reply for RankingMainActivity. Each entry of d.data becomes a
 * ModelRanking, which is saved through the activity's RankingDao and then shown in its adapter.
 */
package com.mirelor.rankinglist.main;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.rankinglist.bean.ModelRanking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜请求回调类
 */
class RankingCallback implements JsonResponseCallback<JSONObject>  {

    final RankingMainActivity activity;

    RankingCallback(RankingMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(activity.context,error);
    }

    @Override
    public void onSuccess(JSONObject json) {
        ArrayList<ModelRanking> rankings = new ArrayList<>();
        JSONArray array = new JSONArray();
        try {
            // A missing d or data throws a JSONException, which is only logged. A failure part way
            // through keeps the rows already saved but leaves the adapter unchanged.
            array = json.getJSONObject("d").getJSONArray("data");
            for (int i = 0; i <array.length() ; i++) {
                JSONObject object = array.getJSONObject(i);
                ModelRanking ranking = new ModelRanking();
                ranking.getValuesFromJson(object);
                activity.rankingDao.updateRanking(ranking);
                rankings.add(ranking);
            }
            // An empty array keeps the list already shown, such as the cached rows loaded in
            // onCreate.
            if (rankings.size() > 0) {
                activity.adapter.setList(rankings);
                activity.adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
