/*
 * Builds one guide page from two resource ids in its arguments: getInstance stores the bundle, and
 * onCreateView inflates layout "layoutId" and sets image "gifId" on its handbook_image view.
 */
package com.mirelor.settings.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirelor.R;

/**
 * One page of the user guide: the layout "layoutId" showing the picture "gifId".
 */
public class HandbookFragment extends Fragment {

    public static Fragment getInstance(Bundle args) {
        HandbookFragment fragment = new HandbookFragment();
        // Arguments go through setArguments so the framework hands them back when it recreates the
        // fragment after a configuration change.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getArguments().getInt("layoutId"), container, false);
        ((ImageView) root.findViewById(R.id.handbook_image)).setImageResource(getArguments().getInt("gifId"));
        return root;
    }
}
