/*
 * Gates the code scanner behind a logged-in user. Without a non-temporary active user it shows a
 * login prompt. Otherwise it opens the scanner if the fragment holds camera permission, and asks
 * for that permission if not.
 */
package com.mirelor.general;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.utils.ToastUtils;

/**
 * 相机许可点击
 *
 */
class CameraPermissionClickListener implements View.OnClickListener {
    final RecordFragment fragment;
    final AppContext appContext;
    final AppContext toastContext;

    CameraPermissionClickListener(RecordFragment fragment, AppContext appContext, AppContext toastContext) {
        this.fragment = fragment;
        this.appContext = appContext;
        this.toastContext = toastContext;
    }

    @Override
    public void onClick(View v) {
        // Only appContext is null-checked. The toast goes through toastContext, which may be a
        // different instance.
        if (appContext == null || appContext.getActiveUser() == null || appContext.getActiveUser().isTemp()) {
            ToastUtils.ToastMessage(toastContext, R.string.please_login_your_account);
        } else {
            // When the fragment has no activity, the click is a no-op.
            if (fragment.getActivity() != null)
                if (fragment.hasCameraPermission()) {
                    fragment.openSweepCode();
                } else {
                    Log.e("fragemnt", "无拍照权限");
                    // The grant result comes back with request code 773. The scanner is not opened
                    // here after the request.
                    ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.CAMERA}, 773);
                }
        }
    }
}
