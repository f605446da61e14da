/*
 * On the dialog's left button, raises the static BLETestService.OTA_NEW_VERSION flag and starts
 * ConnectInsulinkActivity with the extra "from" set to "to_update_insulink".
 */
package com.mirelor.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirelor.common.utils.AppUtils;
import com.mirelor.insulink.ConnectInsulinkActivity;
import com.mirelor.mybledemo.main.BLETestService;

/**
 * "Upgrade" in the pen firmware dialog: opens the connect page in firmware-update mode.
 */
class UpgradeListener implements AppUtils.DialogButtonListener {
    final RecordFragment fragment;

    UpgradeListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftButtonClick(View view) {
        // A fragment detached from its activity has no context to start from, so the click then
        // does nothing at all.
        if (fragment.getActivity() == null) {
            return;
        }
        // Static and shared, so it stays raised for every later reader until
        // UpdateInsulinkActivity clears it after a successful upgrade.
        BLETestService.OTA_NEW_VERSION = true;
        Intent intent = new Intent(fragment.getActivity(), ConnectInsulinkActivity.class);
        Bundle extras = new Bundle();
        extras.putString("from", "to_update_insulink");
        intent.putExtras(extras);
        fragment.getActivity().startActivity(intent);
    }
}
