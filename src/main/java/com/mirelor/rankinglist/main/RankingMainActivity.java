/*
 * Shows the ranking list. onCreate fills the adapter from rows cached in RankingDao, and onStart
 * requests fresh data when the network is up. RankingCallback then saves the reply and swaps it
 * into the adapter. onStop cancels the pending request under the RANKING_LIST key. Tapping a row
 * opens another screen through ActivityRouter, passing that row's name and uid.
 */
package com.mirelor.rankinglist.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.rankinglist.bean.ModelRanking;
import com.mirelor.rankinglist.bean.RankingApi;
import com.mirelor.rankinglist.provider.RankingDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RankingMainActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Set to this activity in onCreate, so it is null before then.
     */
    Context context;
    private ListView listView;
    RankingAdapter adapter;
    /**
     * Shared with RankingCallback, which writes each fetched ranking through it.
     */
    RankingDao rankingDao;

    private void requestRanking(){
        HashMap<String,String> param = new HashMap<String,String>();
        // time is the current Unix time in whole seconds, so 1500 ms gives "1". code is always
        // sent empty.
        param.put("time",String.valueOf(new Date().getTime()/1000));
        param.put("code","");
        // The request is registered under RANKING_LIST, the same key that onStop cancels.
        NetClient.getClient(context).requestJsonDataNew(RankingApi.RANKING_LIST,param,true,new RankingCallback(RankingMainActivity.this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranklist_main_activity);
        setTitle(getResources().getString(R.string.ranking_list_master));
        context = this;
        rankingDao = RankingDao.getInstance(context);

        // Cached rows appear at once, before any network reply replaces them.
        adapter = new RankingAdapter(context,rankingDao.queryRanking());
        listView =(ListView)findViewById(R.id.ranking_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network connection a tap only shows a toast, and no screen opens.
        if(AppUtils.isNetworkConnected(context)){
            ModelRanking ranking=(ModelRanking) adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("name",ranking.getName());
            bundle.putString("uid", ranking.getUid());
            // The opened screen receives the row's name and uid under the keys "name" and "uid".
            ActivityRouter.getInstance(context).showActivity(9001, bundle);
        }else{
            ToastUtils.ToastMessage(context, getResources().getString(R.string.network_not_connected_tips));
        }

    }

    /**
     * Adapter over a replaceable list of ModelRanking. setList swaps the reference without
     * notifying, so the caller must call notifyDataSetChanged afterwards, as RankingCallback does.
     */
    class RankingAdapter extends BaseAdapter{

        private Context context;
        private LayoutInflater inflater;
        private ArrayList<ModelRanking> list = new ArrayList<ModelRanking>();

        public RankingAdapter(Context context,ArrayList<ModelRanking> list){
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.list=list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        public ArrayList<ModelRanking> getList() {
            return list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Rows are inflated once and then recycled. The ViewHolder kept in the view's tag
            // avoids repeating the findViewById lookups.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ranking_list_item_layout,null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.ranking_list_item_name);
                viewHolder.infoView = (TextView) convertView.findViewById(R.id.ranking_list_item_info);
                viewHolder.headImage = (CircleHeadImageView) convertView.findViewById(R.id.ranking_list_item_image);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            ModelRanking ranking  = list.get(position);
            viewHolder.nameView.setText(ranking.getName());
            // The info text is the ranking_reason label followed directly by the ranking's info,
            // with no separator added.
            viewHolder.infoView.setText(getResources().getString(R.string.ranking_reason)+ranking.getInfo());
            //获取头像
            NetClient.getClient(context).loadImage(viewHolder.headImage, RankingApi.getBaseHeadUrl(ranking.getUid()));

            return convertView;
        }

        public void setList(ArrayList<ModelRanking> list) {
            this.list = list;
        }

        class ViewHolder{
            TextView nameView;
            TextView infoView;
            CircleHeadImageView headImage;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each return to the screen requests again when online. Offline it only shows a toast and
        // keeps the rows already shown.
        if (AppUtils.isNetworkConnected(context)) {
            requestRanking();
        }else{
            ToastUtils.ToastMessage(context, getString(R.string.network_not_connected_tips));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same key as requestRanking, so it pairs with the request made in onStart.
        NetClient.getClient(context).cancelRequest(RankingApi.RANKING_LIST);
    }

}
