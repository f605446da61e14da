package com.mirelor.data.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.common.utils.AppUtils;
import com.mirelor.data.Statistic.DataStatisticFragment;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.log.DataLogFragment;
import com.mirelor.data.table.DataTableFragment;
import com.mirelor.data.trend.DataTrendFragment;

/**
 * 数据信息改变处理Handler，当接收到数据信息改变后，执行相应的处理
 *
 */
class DataMessageHandler extends Handler {
    /**
     * Owning DataFragment; it supplies loadToken, the fragments map of child screens and the
     * loading-state UI.
     */
    final DataFragment fragment;

    DataMessageHandler(DataFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Dispatches a data message to one of DataFragment's child screens. msg.what picks the child,
     * msg.arg2 gives the DataAction id and msg.arg1 is forwarded to dataComplete. A
     * LoadDataHandler.LoadData object is first checked against the fragment's loadToken, used to
     * update the loading state, and unwrapped to its payload. Any other msg.obj is delivered as it
     * is.
     */
    @Override
    public void handleMessage(Message msg) {
        DataFragmentBase base = null;
        LoadDataHandler.LoadData data = null;
        if(msg.obj!=null && msg.obj instanceof LoadDataHandler.LoadData) {
            data = (LoadDataHandler.LoadData)msg.obj;
            // Token 0 skips the staleness check; any other token must equal fragment.loadToken.
            // For example, loadToken 5 with a message token of 4 returns here with no callbacks at
            // all.
            if(data.getLoadToken() == 0 || data.getLoadToken() == fragment.loadToken) {
                // A network-error load passes true to updateLoadingState, but only while the
                // fragment is attached. Any other load type passes false, but only while the
                // network is connected.
                if(data.getLoadDataType() == LoadDataHandler.LoadDataType.LoadingNetworkError) {
                    if(fragment.getActivity() != null) {
                        fragment.updateLoadingState(true);
                    }
                } else {
                    if(AppUtils.isNetworkConnected(fragment.getActivity())) {
                        fragment.updateLoadingState(false);
                    }
                }
            } else {
                return;
            }
        }
        // Children are looked up by class name in fragment.fragments. A what outside 0 to 3, or a
        // child not yet added, leaves base null and nothing is delivered.
        switch(msg.what) {
            case 0://当前显示的是记录信息
                base = (DataFragmentBase) fragment.fragments.get(DataLogFragment.class.getName());
                break;
            case 1://当前显示的是表格信息
                base = (DataFragmentBase) fragment.fragments.get(DataTableFragment.class.getName());
                break;
            case 2://当前显示的是曲线
                base = (DataFragmentBase) fragment.fragments.get(DataTrendFragment.class.getName());
                break;
            case 3://当前显示的是数据统计
                base = (DataFragmentBase) fragment.fragments.get(DataStatisticFragment.class.getName());
                break;
        }
        if(base != null) {
            DataAction action = DataAction.getDataActionById(msg.arg2);
            Object payload = null;
            if(data!=null) {
                payload = data.getObj();
            } else {
                payload = msg.obj;
            }
            // A null payload skips dataReload and dataChanged, but dataComplete still runs, so the
            // child hears that the action ended.
            if(payload != null) {
                // DATA_ACTION_RELOAD replaces the child's data; every other action is applied
                // through dataChanged along with the action.
                if(action == DataAction.DATA_ACTION_RELOAD) {
                    base.dataReload(payload);
                } else {
                    base.dataChanged(payload, action);
                }
            }
            base.dataComplete(action,msg.arg1);
        }
    }
}
