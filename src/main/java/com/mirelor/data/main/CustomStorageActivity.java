/*
 * Works in two modes chosen by the extras: a new item whose kind comes from "from", or an existing
 * bean whose own type and name replace that. The save button posts message 1, and handleMessage
 * checks the name, stores the bean and ends the screen with it as the result.
 */
package com.mirelor.data.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.db.StorageDbManager;
import com.mirelor.data.db.bean.StorageBean;

/**
 * Adds a food, sport or drug of the user's own (extra "from" gives the kind), or renames the one in
 * the extra "storageBean"; Enter or save stores it and returns it as "storageBean".
 */
public class CustomStorageActivity extends BaseActivity implements Handler.Callback {
    EditText inputView;
    String inputKey;
    StorageBean storageBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_storage_activity);
        inputView = (EditText) findViewById(R.id.custom_storage_input);
        inputKey = getIntent().getStringExtra("from");
        storageBean = getIntent().getParcelableExtra("storageBean");
        if (storageBean != null) {
            // The type of an edited bean overrides "from".
            inputKey = storageBean.getType();
            inputView.setText(storageBean.getName());
        }
        inputView.setOnKeyListener(new CustomStorageKeyListener(this));
        findViewById(R.id.custom_storage_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The kind travels as the message object, but handleMessage uses it only when it
                // creates a new bean.
                getmHandler().obtainMessage(1, inputKey).sendToTarget();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false passes any other message on to the handler's default handling.
        if (msg.what != 1) return false;
        String name = inputView.getText().toString().trim();
        // A name of only spaces counts as empty, and the screen stays open after the toast.
        if (name.length() == 0) {
            ToastUtils.ToastMessage(this, R.string.storage_name_empty);
            return true;
        }
        // A new bean has no did yet and is never a common food. The bean returned by
        // saveStorageBean replaces the local one, so the caller receives the stored copy.
        StorageBean bean = storageBean != null ? storageBean : new StorageBean(null, name, (String) msg.obj, false);
        bean.setName(name);
        bean = StorageDbManager.getInstance(this).saveStorageBean(bean);
        // position is echoed back unchanged, or -1 when the caller gave none.
        setResult(RESULT_OK, new Intent().putExtra("storageBean", bean)
                .putExtra("position", getIntent().getIntExtra("position", -1)));
        finish();
        return true;
    }
}
