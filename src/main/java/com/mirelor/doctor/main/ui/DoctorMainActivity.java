/*
 * Activity whose content is one TextView showing the doctor home-screen string, created in code
 * without a layout.
 */
package com.mirelor.doctor.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mirelor.R;

/** The doctor build's home screen (a shell: it shows its name). */
public class DoctorMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setText(R.string.screen_doctor_main);
        setContentView(label);
    }
}
