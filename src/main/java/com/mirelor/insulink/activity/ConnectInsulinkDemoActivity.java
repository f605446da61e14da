/*
 * Has no screen of its own. onCreate checks the launch extras, routes on when they match and
 * finishes in every case.
 */
package com.mirelor.insulink.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mirelor.app.ActivityRouter;

/**
 * Entry for a pen of "my pens" (flag "FromMyFragment", "data" the pen's uuid): opens the pen's
 * detail screen (route 25012).
 */
public class ConnectInsulinkDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra("data");
        // A missing or different flag, or no uuid, opens nothing; the constant comes first, so a
        // null flag simply fails the test.
        if ("FromMyFragment".equals(getIntent().getStringExtra("flag")) && uuid != null) {
            Bundle args = new Bundle();
            args.putString("uuid", uuid);
            ActivityRouter.getInstance(this).showActivity(25012, args);
        }
        // Reached on every path, so this activity never stays open.
        finish();
    }
}
