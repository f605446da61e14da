/*
 * Handles a tap on the patient-name title by asking the fragment held by the shared
 * DataChildClickListener to show the patient dialog.
 */
package com.mirelor.data.main;

import android.view.View;

/**
 * The title that shows the picked patient's name reopens the patient list.
 */
class PatientNameTitleClickListener implements View.OnClickListener {
    final DataChildClickListener listener;

    PatientNameTitleClickListener(DataChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.fragment.showPatientDialog();
    }
}
