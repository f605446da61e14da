/*
 * Handles the JSON reply to one article-page request started by IndicatorFragment.loadData. On
 * success it reads object "d", stores its arrays in the fragment's ArticalDatabase, and refills
 * the fragment's views from database queries rather than from the reply itself. For tab order 0,
 * the "banner" array is saved and passed to processData to rebuild the carousel. Next the "list"
 * array is saved under the recommend or indicator type, and the pull mode and page counter are set
 * from the page size. The success and error paths both clear the fragment's loading flag, which is
 * what lets loadData issue another request.
 */
package com.mirelor.study.studypagers;

import android.util.Log;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.study.ArticalType;
import com.mirelor.study.bean.RecommandBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class IndicatorDataCallback implements JsonResponseCallback<JSONObject> {
    final IndicatorFragment fragment;
    /**
     * True when the request fetched a further page. False for a full reload, which is the only
     * case where local rows are deleted before inserting.
     */
    final boolean isLoadMore;

    IndicatorDataCallback(IndicatorFragment fragment, boolean isLoadMore) {
        this.fragment = fragment;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (fragment.activity != null) {
            // Sent before parsing, so the handler receives it even when the result is null or the
            // JSON is malformed.
            fragment.handler.sendEmptyMessage(0);
            fragment.loading = false;
            if ( result != null ) {
                try {
                    // getJSONObject throws if "d" is absent. The catch then leaves dataHasLoaded
                    // false, so the next refreshData calls loadData(false) again.
                    JSONObject returnObject = result.getJSONObject("d");
                    if (fragment.order == 0){
                        String bannerlist = returnObject.optString("banner");
                        // optString gives "" for a missing key, so both a missing array and a
                        // literal empty array skip the banner update.
                        if (!StringUtils.isEmpty(bannerlist) && !bannerlist.equals("[]")){//轮播图数据不为空时，执行该步骤
                            ArrayList<RecommandBean> bannerBeans = RecommandBean.fromJSONArray(bannerlist);
                            if (!isLoadMore){
                                //删除本地banner数据
                                fragment.database.deleteBeansByDatatype(ArticalType.BannerType,1000,bannerBeans);
                            }
                            //向当前banner标记的文件集合中添加数据
                            fragment.database.insertDataList(bannerBeans, ArticalType.BannerType);
                            //读取指定标记的文件并更新界面.更新banner
                            fragment.processData(fragment.database.getBeansByAttr("isbanner","1"));
                        }
                    }
                    String nodeList = returnObject.optString("list");
                    if (!StringUtils.isEmpty(nodeList) && !nodeList.equals("[]")){
                        List<RecommandBean> beans = RecommandBean.fromJSONArray(nodeList);
                        if (!isLoadMore){
                            if (fragment.order == 0){
                                //删除本地推荐数据
                                fragment.database.deleteBeansByDatatype(ArticalType.RecommandType,1000,beans);
                            }else{
                                //删除对应指示板的本地数据
                                fragment.database.deleteBeansByDatatype(ArticalType.IndicatorType,fragment.order,beans);
                            }
                        }
                        // Indicator tabs tag each bean with their order, so the later query on
                        // "indicatorindex" finds these rows.
                        if (fragment.order != 0){
                            for (RecommandBean bean: beans){
                                bean.setIndicatorIndex(fragment.order);
                            }
                        }
                        //添加到集合中
                        fragment.database.insertDataList(beans, fragment.order == 0?ArticalType.RecommandType: ArticalType.IndicatorType);
                        if (fragment.order == 0){//读取推荐数据,更新适配器
                            // The adapter is filled from the database, so it shows every stored
                            // row for this tab, including earlier pages, not just this reply.
                            fragment.adapter.setList(fragment.database.getBeansByAttr("isrecommand","1"), false);
                        }else{//读取对于指示板的文件
                            fragment.adapter.setList(fragment.database.getBeansByAttr("indicatorindex", String.valueOf(fragment.order)), false);
                        }
                        // A page shorter than PAGERNUM means no more pages, so a full reload
                        // turns off pull-up loading.
                        if (beans.size() < IndicatorFragment.PAGERNUM){
                            // On a short page during load-more, neither the mode nor the page
                            // counter changes.
                            if (!isLoadMore){
                                //文件列表用得是刷新加载更多ListView ,设置刷新模式为只有顶部刷新
                                fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                //更新刷新模式的显示
                                IndicatorFragment.applyRefreshMode(fragment, PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }else{
                            if (!isLoadMore){
                                //重新加载后，下一页从第2页开始
                                fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                                IndicatorFragment.applyRefreshMode(fragment, PullToRefreshBase.Mode.BOTH);
                                // Example: a reload returns 20 rows for page 1, so page becomes 2.
                                // Each further full load-more then advances it by one, from 2 to 3
                                // and so on.
                                fragment.page = 2;
                            }else{
                                fragment.page ++;
                            }
                        }
                    }else{//没有数据时清空适配器并设置只能下拉刷新
                        // An empty page during load-more leaves the adapter and mode untouched.
                        // Only a reload clears the list.
                        if (!isLoadMore){
                            fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            IndicatorFragment.applyRefreshMode(fragment, PullToRefreshBase.Mode.PULL_FROM_START);
                            fragment.adapter.setList(new ArrayList<RecommandBean>(), isLoadMore);
                        }
                    }
                    // Set once the reply parses, even if both arrays were empty.
                    fragment.dataHasLoaded =true;
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            }
        }
    }

    @Override
    public void onError(String errMsg) {
        // Unlike onSuccess, this runs without checking that the fragment's activity is set.
        Log.e(fragment.tag, "errMsg-----------------"+errMsg);
        fragment.handler.sendEmptyMessage(0);
        fragment.loading=false;
    }
}
