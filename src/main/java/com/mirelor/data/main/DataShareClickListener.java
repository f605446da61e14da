/*
 * Share button handler for DataFragment. While online it first offers the share to the visible
 * child fragment. If the child does not take it, it logs event "c75" and, unless userType is 1,
 * builds a ShareHelper on the fragment's tab host with the plug_mirelor text. Offline it only
 * shows a toast.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.ShareHelper;
import com.umeng.analytics.MobclickAgent;

class DataShareClickListener implements View.OnClickListener {
    final DataFragment fragment;

    DataShareClickListener(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isNetworkConnected(fragment.getActivity())) {
            // When onDoShare returns true the child has handled the share, so no event is logged
            // and no ShareHelper is created.
            if (fragment.getCurrentFragment() != null &&
                    fragment.getCurrentFragment().onDoShare()) {
                // 如果当前Fragment处理了分享等事件，则不进行进一步处理
                return;
            }
            MobclickAgent.onEvent(fragment.getActivity(), "c75");
            // userType 1 still records the analytics event but stops before sharing.
            if (fragment.userType == 1) {
                return;
            }

            ShareHelper shareHelper = new ShareHelper(fragment.getActivity(), fragment.dataTabHost, true);
            shareHelper.setShareContent(fragment.dataTabHost, null, null, fragment.getResources().getString(R.string.plug_mirelor));
        } else {
            ToastUtils.ToastMessage(fragment.context, fragment.getString(R.string.invitefriends_computer_exception));
        }
    }
}
