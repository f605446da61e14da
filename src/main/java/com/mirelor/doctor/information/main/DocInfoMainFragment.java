/*
 * Fragment whose whole view is one TextView carrying the treatment-tips string; it takes no
 * arguments and holds no state.
 */
package com.mirelor.doctor.information.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.R;

/** The doctor build's treatment tips (a shell: it shows its name). */
public class DocInfoMainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code against the host activity, so no layout is inflated and the container is
        // not used.
        TextView label = new TextView(getActivity());
        label.setText(R.string.screen_treatment_tips);
        return label;
    }
}
