/*
 * Copies every extra of its own launch intent onto the MainActivity intent, then finishes so it
 * drops out of the stack. A launch without extras starts MainActivity bare.
 */
package com.mirelor.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The start screen: opens MainActivity with the extras it got (such as "pushMessage") and closes. */
public class FlashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent main = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            main.putExtras(getIntent().getExtras());
        }
        startActivity(main);
        finish();
    }
}
