/*
 * Shows one tab of articles in a pull-to-refresh list. The tab's order, taken from the argument
 * SortTagBean, picks one of two layouts. Order 0 is the recommend tab, which has a header holding
 * a banner carousel and three shortcut entries; any other order is a plain indicator tab. onCreate
 * builds the adapter and refresh listeners, and onCreateView inflates the view once and reuses it.
 * Each onResume calls refreshData, which first shows rows cached in ArticalDatabase, then calls
 * loadData until one reply has parsed. IndicatorDataCallback writes the reply into the database
 * and calls back into processData and applyRefreshMode. The fragment shares loading, page and
 * dataHasLoaded with that callback.
 */
package com.mirelor.study.studypagers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.study.adapter.ArticalAdapter;
import com.mirelor.study.db.ArticalDatabase;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.study.bean.SortTagBean;
import com.mirelor.app.ActivityRouter;
import com.mirelor.treasure.view.RollViewPager;
import com.mirelor.user.main.ApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 指示板Fragment
 */
public class IndicatorFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    /** 指示板序号*/
    int order = 0;
    /** 是否在加载数据*/
    boolean loading=false;
    /** 数据是否已经加载*/
    boolean dataHasLoaded = false;
    /** 数据页码*/
    int page = 1;
    /** 每一页展示的数据条数*/
    static final int PAGERNUM=20;
    /** 指示板内容*/
    private SortTagBean sortTagBean;
    /** 上下文*/
    Activity activity;
    /** dot展示布局*/
    private LinearLayout dotsLayout;
    /** Banner轮播布局或者图片*/
    private LinearLayout bannerLayout;
    /** 官方宣教，食物库等*/
    private LinearLayout foodLibLayout;
    /**
     * This and toolLibLayout exist only on the order-0 tab and stay null otherwise.
     */
    private LinearLayout drugLibLayout;
    private LinearLayout toolLibLayout;
    /** 文件列表展示类适配器*/
    ArticalAdapter adapter;
    /** 文件列表*/
    PullToRefreshListView listView;
    /** 文件数据库*/
    ArticalDatabase database;
    /** 轮播图*/
    private RollViewPager rollViewPager;
    /** 轮播图路径*/
    private ArrayList<String> bannerUrls;
    /** 轮播图标题*/
    private ArrayList<String> bannerTitles;
    /** 轮播图dot*/
    private ArrayList<View> dots;
    /** 列表头view*/
    private View headerView;
    /** 当前标签*/
     String tag;
    /** 用于更新UI*/
     Handler handler = new IndicatorHandler(this);
    /** 刷新文件列表监听*/
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
    /** 仅下拉刷新时的文件列表监听*/
    private PullToRefreshBase.OnRefreshListener<ListView> singleRefreshListener;
    /** rootView*/
    private View rootView;

    /**
     * 添加Dot提示
     */
    private void addDots(int imageCount) {
        // The list is rebuilt and the layout cleared on each call, so repeated processData calls
        // never stack old dots.
        dots = new ArrayList<>();
        dotsLayout.removeAllViews();
        if(activity != null){
            for (int i = 0; i < imageCount; i++) {
                // Each dot is 6dp square. setMargins takes pixels, so the 8 side margins are raw
                // pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) AppUtils.dip2px(activity, 6),
                        (int) AppUtils.dip2px(activity, 6));
                View view = new View(activity);
                params.setMargins(8,0,8,0);
                view.setLayoutParams(params);
                // The first dot starts in the focused drawable and the rest in the normal one.
                if (i == 0){
                    view.setBackgroundResource(R.drawable.point1_focused);
                }else{
                    view.setBackgroundResource(R.drawable.point1_normal);
                }

                dots.add(view);
                dotsLayout.addView(view);
            }
        }

    }

    /**
     * 供数据回调切换刷新监听
     */
    static void applyRefreshMode(IndicatorFragment fragment, PullToRefreshBase.Mode mode) {
        // Static entry point so IndicatorDataCallback can swap the listener from outside.
        fragment.updateRefreshMode(mode);
    }

    /**
     * BOTH gets refreshListener and any other mode gets singleRefreshListener. This does not
     * change the list's own mode, so callers set that separately.
     */
    private void updateRefreshMode(PullToRefreshBase.Mode mode) {
        if(listView!=null){
            if(mode == PullToRefreshBase.Mode.BOTH){
                listView.setOnRefreshListener(refreshListener);
            }else{
                listView.setOnRefreshListener(singleRefreshListener);
            }
        }
    }


    /**
     * 加载，获取数据
     *
     * @param isLoadMore
     *            是否为加载更多
     */
    public void loadData(final boolean isLoadMore){
        // Calls made while a request is in flight are dropped.
        if(!loading){
            // When offline, no request is sent and loading stays false, so a later call can retry.
            if (!AppUtils.isNetworkConnected(activity.getBaseContext())) {
                handler.sendEmptyMessage(0);
                ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.invitefriends_computer_exception));
            } else {
                // A reload restarts at page 1. Load-more uses the page left by the callback, which
                // is 2 after a full first page.
                if (!isLoadMore){
                    page=1;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                // Without a bean, cat_id is left out of the request.
                if (sortTagBean != null){
                    params.put("cat_id", sortTagBean.getId());
                }
                params.put("page",String.valueOf(page));
                params.put("pre",String.valueOf(PAGERNUM));
                NetClient.getClient(activity).requestJsonDataWithoutCache(ApiUrls.GET_ARTICAL_DATA, params, true, new IndicatorDataCallback(this, isLoadMore));
                // The callback clears this flag on success or error.
                loading = true;
            }
        }

    }

    /**
     * 读取本地已有的文件数据
     */
    public void loadLocal(){
        // Cached rows appear at once, before any network reply, using the same queries the
        // callback uses.
        ArrayList<RecommandBean>beans;
        if (order == 0 ) {//读取推荐数据
            beans = database.getBeansByAttr("isrecommand","1");
        }else{//读取目标指示板的数据
            beans = database.getBeansByAttr("indicatorindex", String.valueOf(order));
        }
        if (adapter != null){
            adapter.setList(beans,false);
        }
        // The banner is only processed for order 0, because only that tab's adapter has the header
        // containing bannerLayout and dotsLayout.
        if(order == 0){//加载banner
            beans = database.getBeansByAttr("isbanner","1");
            //处理轮播图数据
            processData(beans);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ll_study_guide_foodlib://常见食物宣教
                MobclickAgent.onEvent(activity,"c97");
                ActivityRouter.getInstance(activity).showActivity(23003);
                break;
            case R.id.ll_study_guide_druglib://常见降糖药信息
                MobclickAgent.onEvent(activity,"c98");
                // The drug screen receives a "from" marker and a localized title through the
                // routed bundle.
                Bundle drugsBundle = new Bundle();
                drugsBundle.putString("from", "from_drugs_detail");
                drugsBundle.putString("title", activity.getResources().getString(R.string.drugs));
                ActivityRouter.getInstance(activity).showActivity(23004, drugsBundle);
                break;
            case R.id.ll_study_guide_toollib://健康工具
                MobclickAgent.onEvent(activity,"c254");
                ActivityRouter.getInstance(activity).showActivity(23005);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once here, and every later method reads this field.
        activity = getActivity();
        database = ArticalDatabase.getInstance(activity);
        tag = getClass().getSimpleName();
        Bundle bundle = getArguments();
        if(bundle!=null){
            //获取当前指示板内容
            sortTagBean = bundle.getParcelable("bean");
        }
        // Without a bean, order stays 0 and the tab acts as the recommend tab. A non-numeric order
        // string makes parseInt throw NumberFormatException.
        if(sortTagBean!=null) {
            //设置指示板标签得以判断加载数据类型。
            order = Integer.parseInt(sortTagBean.getOrder());
        }
        refreshListener = new IndicatorRefreshListener(this);
        singleRefreshListener =  new IndicatorSingleRefreshListener(this);
        // The adapter is built only if none exists. Order 0 passes the inflated header, whose
        // shortcut layouts route clicks to onClick.
        if(adapter == null){
            if(order == 0){//第一个指示板
                headerView = View.inflate(activity, R.layout.study_indicator_guide_header,null);
                bannerLayout = (LinearLayout) headerView.findViewById(R.id.ll_study_guide_banner);
                dotsLayout = (LinearLayout) headerView.findViewById(R.id.ll_study_guide_dots);
                foodLibLayout = (LinearLayout) headerView.findViewById(R.id.ll_study_guide_foodlib); // 宣教食物库
                foodLibLayout.setOnClickListener(this);
                drugLibLayout = (LinearLayout) headerView.findViewById(R.id.ll_study_guide_druglib);// 降糖药库
                drugLibLayout.setOnClickListener(this);
                toolLibLayout = (LinearLayout) headerView.findViewById(R.id.ll_study_guide_toollib);// 健康工具
                toolLibLayout.setOnClickListener(this);
                //列表展示
                adapter = new ArticalAdapter(activity,false,headerView);
            }else{
                adapter = new ArticalAdapter(activity,false,null);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept, so the list and adapter survive view recreation. A reused view
        // must be detached from its old parent, because a View can have only one parent and adding
        // it again would throw.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.study_indicator_pager,null);
            listView = (PullToRefreshListView)rootView.findViewById(R.id.ptrlv_study);
            // The list starts in BOTH mode with the two-way listener. The callback narrows it to
            // PULL_FROM_START after a short or empty reload.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnItemClickListener(this);
            updateRefreshMode(PullToRefreshBase.Mode.BOTH);
            listView.setAdapter(adapter);
        }else{
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent!=null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while AppUtils.isDoubleClick returns true.
        if (!AppUtils.isDoubleClick()) {
            if (AppUtils.isNetworkConnected(activity.getBaseContext())) {
                // The event is "c" plus order+100, sent only when order is 0 to PAGERNUM-1. For
                // example, order 3 sends "c103", while order 25 sends nothing.
                for (int i = 0; i < PAGERNUM; i++) {
                    if (order == i){
                        MobclickAgent.onEvent(activity, "c"+String.valueOf(i+100));
                        break;
                    }
                }
                Object item = adapter.getItem((int) id);
                // Only RecommandBean items open the detail screen, passing their did.
                if (null != item && item instanceof RecommandBean) {
                    Bundle bundle = new Bundle();
                    bundle.putString("did", ((RecommandBean) item).getDid());
                    ActivityRouter.getInstance(activity).showActivity(23007, bundle);
                }
            }else{
                handler.sendEmptyMessage(0);
                ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.invitefriends_computer_exception));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rereads local rows. The network is hit only until one reply has parsed.
        refreshData();
    }

    /**
     * 处理轮播图数据
     *
     * @param recommands 轮播图文件
     */
    public void processData(final ArrayList<RecommandBean>recommands){
        // A null or empty list leaves the current carousel in place.
        if (recommands == null || recommands.size() == 0){
            return;
        }
        bannerUrls = new ArrayList<>();
        bannerTitles = new ArrayList<>();
        for (RecommandBean bean : recommands) {
            // The carousel image is preferred, falling back to pic. One url and one title are
            // added per bean, so the counts match the dots added below.
            if (!TextUtils.isEmpty(bean.getCarousel())){//使用轮播图的图片信息
                bannerUrls.add(bean.getCarousel());
            }else{
                bannerUrls.add(bean.getPic());
            }
            bannerTitles.add(bean.getSubject());
        }
        addDots(recommands.size());
        if(activity!=null){
            // A new pager replaces the old one in bannerLayout on each call. The click listener
            // keeps this exact list, so pager positions index into it.
            rollViewPager = new RollViewPager(activity,dots,new IndicatorPagerClickListener(this, recommands));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            rollViewPager.setimageUrlList(bannerUrls, bannerTitles);
            rollViewPager.startRoll();
            rollViewPager.setPointBg(R.drawable.point1_focused, R.drawable.point1_normal);

            bannerLayout.removeAllViews();
            //添加轮播图到布局中
            bannerLayout.addView(rollViewPager, layoutParams);
        }

    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        loadLocal();
        // The callback sets this flag after parsing. setDataHasLoad(false) makes the next
        // refreshData hit the network again.
        if(!dataHasLoaded){
            //加载数据
            loadData(false);
        }else{
            listView.requestFocus();
        }
    }

    /**
     * 设置是否已经从网络加载过数据
     */
    public void setDataHasLoad(boolean hasLoad) {
        // Passing false forces the next refreshData to request page 1 from the network.
        dataHasLoaded = hasLoad;
    }

}
