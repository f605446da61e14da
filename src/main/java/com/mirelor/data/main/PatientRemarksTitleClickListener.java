/*
 * Handles a tap on the patient-remarks title by asking the fragment held by the shared
 * DataChildClickListener to show the patient dialog again.
 */
package com.mirelor.data.main;

import android.view.View;

/**
 * The title that shows the picked patient's remarks reopens the patient list.
 */
class PatientRemarksTitleClickListener implements View.OnClickListener {
    final DataChildClickListener listener;

    PatientRemarksTitleClickListener(DataChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.fragment.showPatientDialog();
    }
}
