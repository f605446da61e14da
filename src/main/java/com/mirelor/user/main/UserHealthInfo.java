/*
 * Screen whose whole content is one TextView, made in code and holding its title string; it reads
 * no data.
 */
package com.mirelor.user.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mirelor.R;

/** The user's health information screen (a shell: it shows its name). */
public class UserHealthInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setText(R.string.screen_user_health_info);
        setContentView(label);
    }
}
