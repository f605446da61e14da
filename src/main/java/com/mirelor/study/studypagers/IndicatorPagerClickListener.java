/*
 * Opens an article's detail screen when a banner page is tapped. It uses the bean list captured
 * when IndicatorFragment.processData built the carousel. Repeated taps are ignored, and when
 * offline it shows the same toast as list item taps.
 */
package com.mirelor.study.studypagers;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.app.ActivityRouter;
import com.mirelor.treasure.view.RollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

class IndicatorPagerClickListener implements RollViewPager.OnPagerClickListener {
    final IndicatorFragment fragment;
    /**
     * Kept in the order whose urls were given to RollViewPager, so a pager position maps straight
     * to a bean.
     */
    final ArrayList<RecommandBean> recommands;

    IndicatorPagerClickListener(IndicatorFragment fragment, ArrayList<RecommandBean> recommands) {
        this.fragment = fragment;
        this.recommands = recommands;
    }

    @Override
    public void pagerClick(int position) {
        if (!AppUtils.isDoubleClick()) {
            if (AppUtils.isNetworkConnected(fragment.activity.getBaseContext())) {
                MobclickAgent.onEvent(fragment.activity, "c96");
                // Assumes the position is within the captured list's bounds; get throws otherwise.
                RecommandBean bean = recommands.get(position);
                if (null != bean) {
                    Bundle bundle = new Bundle();
                    bundle.putString("did", bean.getDid());
                    ActivityRouter.getInstance(fragment.activity).showActivity(23007, bundle);
                }
            }else{
                // This offline path matches IndicatorFragment.onItemClick.
                fragment.handler.sendEmptyMessage(0);
                ToastUtils.ToastMessage(fragment.activity.getBaseContext(), fragment.activity.getString(R.string.invitefriends_computer_exception));
            }
        }
    }
}
