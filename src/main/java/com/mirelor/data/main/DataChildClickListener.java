/*
 * Child-click handler for the patient picker dialog. It takes the ModelPatient at the clicked
 * group and child position from the PatientExpandableAdapter. If that patient's did differs from
 * the fragment's currentDid and the network is connected, it retitles the fragment and calls
 * switchUser with the patient. The dialog is dismissed after every click, and the click is always
 * reported as handled.
 */
package com.mirelor.data.main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.mirelor.R;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.adapter.PatientExpandableAdapter;
import com.mirelor.doctor.patients.bean.ModelPatient;

class DataChildClickListener implements ExpandableListView.OnChildClickListener{
    final DataFragment fragment;
    final PatientExpandableAdapter adapter;
    final AlertDialog dialog;

    DataChildClickListener(DataFragment fragment, PatientExpandableAdapter adapter, AlertDialog dialog) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // 切换User
        ModelPatient patient = (ModelPatient) adapter.getChild(groupPosition, childPosition);
        // Comparing by did means picking the patient already shown only closes the dialog, with no
        // reload.
        if (!patient.getDid().equals(fragment.currentDid)) {
            if(AppUtils.isNetworkConnected(fragment.getActivity())) {
                // Non-empty remarks take priority over the name: they become both the title text
                // and the display name given to switchUser. The title click listener type follows
                // the same choice.
                if(StringUtils.isEmpty(patient.getRemarks())) {
                    fragment.titleView.setTitle(patient.getName(), new PatientNameTitleClickListener(this));
                    fragment.switchUser(patient.getDid(),patient.getName());
                } else {
                    fragment.titleView.setTitle(patient.getRemarks(), new PatientRemarksTitleClickListener(this));
                    fragment.switchUser(patient.getDid(), patient.getRemarks());
                }
            } else {
                // While offline no switch happens and currentDid is unchanged; only the toast is
                // shown before the dialog closes.
                ToastUtils.ToastMessage(fragment.getActivity(),fragment.getResources().getString(R.string.network_not_connected_tips));
            }
        }
        dialog.dismiss();
        // Returning true marks the child click as consumed by this handler.
        return true;
    }
}
