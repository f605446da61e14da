package com.mirelor.data.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mirelor.R;

/** The blood glucose test screen (a shell: it shows its name). */
public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setText(R.string.screen_blood_test);
        setContentView(label);
    }
}
