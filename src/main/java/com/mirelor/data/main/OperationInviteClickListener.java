/*
 * Invite button handler. When the network is connected it builds a ShareHelper on the activity's
 * inviteView and sets the share content from shareView with the plug_mirelor text. Offline it only
 * toasts the connection error.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.ShareHelper;

class OperationInviteClickListener  implements View.OnClickListener {
    final DataOperationActivity activity;

    OperationInviteClickListener(DataOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Network state is read through the base context, the same context used for the offline
        // toast.
        if (AppUtils.isNetworkConnected(activity.getBaseContext())) {
            ShareHelper shareHelper = new ShareHelper(activity, activity.inviteView);
            shareHelper.setShareContent(activity.shareView, null, null, activity.getString(R.string.plug_mirelor));
        } else {
            ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.invitefriends_computer_exception));
        }
    }
}
