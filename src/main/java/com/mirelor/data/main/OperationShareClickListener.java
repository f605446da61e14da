/*
 * Share button handler. When the network is connected it builds a ShareHelper on the activity's
 * shareView and shares that same view with the plug_mirelor text. Offline it only toasts the
 * connection error.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.ShareHelper;

class OperationShareClickListener implements View.OnClickListener {
    final DataOperationActivity activity;

    OperationShareClickListener(DataOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Differs from the invite handler only in the view given to ShareHelper, which here is
        // shareView instead of inviteView.
        if (AppUtils.isNetworkConnected(activity.getBaseContext())) {
            ShareHelper shareHelper = new ShareHelper(activity, activity.shareView);
            shareHelper.setShareContent(activity.shareView, null, null, activity.getString(R.string.plug_mirelor));
        } else {
            ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.invitefriends_computer_exception));
        }
    }
}
