/*
 * Records an analytics event each time the DataFragment switches between its log, table, trend and
 * statistic tabs. It then refreshes the tab host through refreshDataTab. Event ids come from the
 * fragment's umengEventIds array when it is set, and from fixed ids otherwise.
 */
package com.mirelor.data.main;

import android.widget.TabHost;

import com.mirelor.common.Apricot;
import com.umeng.analytics.MobclickAgent;

class DataTabChangeListener implements TabHost.OnTabChangeListener{
    final DataFragment fragment;

    DataTabChangeListener(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabChanged(String tabId) {
        if ("mirelor".equals("doctor")) {

            if(tabId.equals(DataFragment.DATA_TAG_LOG)){
                MobclickAgent.onEvent(fragment.getActivity(), Apricot.UmengEvent.LOG);
            }else if(tabId.equals(DataFragment.DATA_TAG_TABLE)){
                MobclickAgent.onEvent(fragment.getActivity(), Apricot.UmengEvent.TABLE);
            }else if(tabId.equals(DataFragment.DATA_TAG_TREND)){
                MobclickAgent.onEvent(fragment.getActivity(), Apricot.UmengEvent.CURVE);
            }else if(tabId.equals(DataFragment.DATA_TAG_STATISTIC)){
                MobclickAgent.onEvent(fragment.getActivity(), Apricot.UmengEvent.STATISTICS);
            }
        }  else {
            // umengEventIds is read by tab order: index 0 is log, 1 is table, 2 is trend and 3 is
            // statistic. A custom array therefore needs at least four entries, or selecting the
            // statistic tab throws ArrayIndexOutOfBoundsException.
            if(fragment.umengEventIds != null) {
                if(tabId.equals(DataFragment.DATA_TAG_LOG)){
                    MobclickAgent.onEvent(fragment.getActivity(), fragment.umengEventIds[0]);
                }else if(tabId.equals(DataFragment.DATA_TAG_TABLE)){
                    MobclickAgent.onEvent(fragment.getActivity(), fragment.umengEventIds[1]);
                }else if(tabId.equals(DataFragment.DATA_TAG_TREND)){
                    MobclickAgent.onEvent(fragment.getActivity(), fragment.umengEventIds[2]);
                }else if(tabId.equals(DataFragment.DATA_TAG_STATISTIC)){
                    MobclickAgent.onEvent(fragment.getActivity(), fragment.umengEventIds[3]);
                }

            }else {
                // Without custom ids, the fixed ids c63, c65, c67 and c69 are used for the same
                // four tabs in the same order.
                if(tabId.equals(DataFragment.DATA_TAG_LOG)){
                    MobclickAgent.onEvent(fragment.getActivity(), "c63");
                }else if(tabId.equals(DataFragment.DATA_TAG_TABLE)){
                    MobclickAgent.onEvent(fragment.getActivity(), "c65");
                }else if(tabId.equals(DataFragment.DATA_TAG_TREND)){
                    MobclickAgent.onEvent(fragment.getActivity(), "c67");
                }else if(tabId.equals(DataFragment.DATA_TAG_STATISTIC)){
                    MobclickAgent.onEvent(fragment.getActivity(), "c69");
                }
            }
        }
        // Runs for every tab id, including one matching none of the four tags, so the refresh does
        // not depend on an event being logged.
        fragment.refreshDataTab(fragment.dataTabHost);
    }
}
