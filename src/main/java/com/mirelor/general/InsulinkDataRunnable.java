/*
 * Opens route 25014 with the uuid of RecordFragment.CURENTINSULINK. It does so only when some
 * activity is current and InsulinkDataActivity does not report being created.
 */
package com.mirelor.general;

import android.os.Bundle;
import android.util.Log;

import com.mirelor.app.ActivityRouter;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.insulink1.InsulinkDataActivity;

/**
 * 当前有 activity 且 InsulinkDataActivity 未创建时，携带 uuid 打开对应页面
 *
 */
class InsulinkDataRunnable implements Runnable {

    final RecordFragment fragment;

    InsulinkDataRunnable(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (AppManager.getAppManager().currentActivity() != null) {
            if (InsulinkDataActivity.isCreate()) {
                Log.e("fragemnt", "2813 - InsulinkDataActivity.isCreate()");
                return;
            }
            Bundle params = new Bundle();
            // CURENTINSULINK is a static field read at run time. The uuid sent is therefore the
            // one current when the runnable executes, not when it was posted.
            params.putString("uuid", RecordFragment.CURENTINSULINK.getUuid());
            ActivityRouter.getInstance(fragment.context).showActivity(25014, params);
        }
    }
}
