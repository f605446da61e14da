/*
 * Opens a conversation screen and sets its title from the "name" extra; without that extra the
 * title is left unchanged.
 */
package com.mirelor.message.main;

import android.os.Bundle;

import com.mirelor.common.ui.activities.BaseActivity;

/**
 * The conversation with one friend, titled with the friend's name (extra "name").
 */
public class MessageConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            setTitle(name);
        }
    }
}
