/*
 * Deletes softly: the pen stays in storage with its deleted flag set and marked modified. The
 * listener then sends broadcast 68 and sync event 4 for the active user's sn, and reads the list
 * again from storage to refresh both views and the sync info.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.view.View;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.sync.SyncEventSender;

/**
 * "Unbind" in the remove dialog: marks the pen deleted, has it synced and reloads the list.
 */
class UnbindClickListener implements View.OnClickListener {
    final ConnectInsulinkListActivity activity;
    final int position;
    final Dialog dialog;

    UnbindClickListener(ConnectInsulinkListActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ModelInsulink pen = activity.modelInsulinks.get(position);
        pen.setDeleted(true);
        pen.markModify();
        InsulinkDao dao = InsulinkDao.getInstance(activity);
        // Saved before the reload below, so queryModelInsulinkBySN reads the changed pen.
        dao.updateModelInsulink(pen);
        String sn = activity.appContext.getActiveUser().getSn();
        UIBroadcastReceiver.sendBroadcast(activity.appContext, 68, null);
        SyncEventSender.sendSyncEvent(activity.appContext, 4, sn, true, false);
        // The list is replaced, not edited, so positions taken before this click no longer apply
        // to it.
        activity.modelInsulinks = dao.queryModelInsulinkBySN(sn);
        activity.adapter.setList(activity.modelInsulinks);
        activity.insulinkList.notifyChange();
        activity.refreshSyncInfo();
    }
}
