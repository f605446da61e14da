/*
 * A single TextView made in code becomes the whole content view and shows the friend-visits title;
 * there is no layout file and no data.
 */
package com.mirelor.user.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mirelor.R;

/** The list of friends' visits (a shell: it shows its name). */
public class UserMessageFrendsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setText(R.string.screen_friend_visits);
        setContentView(label);
    }
}
