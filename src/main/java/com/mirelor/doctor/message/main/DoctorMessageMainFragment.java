/*
 * Fragment whose view is one TextView with the doctor-messages string; it inflates no layout and
 * keeps no state.
 */
package com.mirelor.doctor.message.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.R;

/** The doctor build's messages (a shell: it shows its name). */
public class DoctorMessageMainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the host activity as the view's context; the inflater and container are left
        // unused.
        TextView label = new TextView(getActivity());
        label.setText(R.string.screen_doctor_messages);
        return label;
    }
}
