/*
 * Handles the left button of the upgrade dialog opened from InsulinkDetailActivity: it sets
 * BLETestService.OTA_NEW_VERSION and starts ConnectInsulinkActivity with "from" set to
 * "to_update_insulink".
 */
package com.mirelor.insulink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirelor.common.utils.AppUtils;
import com.mirelor.mybledemo.main.BLETestService;

class UpdateConfirmListener implements AppUtils.DialogButtonListener {

    final InsulinkDetailActivity activity;
    UpdateConfirmListener(InsulinkDetailActivity activity){
        this.activity = activity;
    }


    @Override
    public void onLeftButtonClick(View view) {
        // Set before startActivity, so the flag is already true when the connect screen starts.
        BLETestService.OTA_NEW_VERSION = true;
        Intent it = new Intent(activity,ConnectInsulinkActivity.class);
        Bundle b = new Bundle();
        b.putString("from","to_update_insulink");
        it.putExtras(b);
        activity.startActivity(it);
    }
}
