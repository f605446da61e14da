/*
 * A placeholder activity whose whole content is one TextView showing its title string.
 */
package com.mirelor.askdoctor.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mirelor.R;

/** The ask-a-doctor screen (a shell: it shows its name). */
public class AskDoctorMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code, with no layout file, as the only view.
        TextView label = new TextView(this);
        label.setText(R.string.screen_ask_doctor);
        setContentView(label);
    }
}
