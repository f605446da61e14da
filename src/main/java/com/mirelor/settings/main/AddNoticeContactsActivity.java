package com.mirelor.settings.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.settings.db.NoticeDatabase;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;

/**
 * Enters a contact (name and mobile number) to be told of the tests, or edits the one passed as
 * the extra "notice". A new contact is stored here; the result carries it as "notice" with
 * "notice_action" (the DataAction id: add or modify).
 */
public class AddNoticeContactsActivity extends BaseActivity implements View.OnClickListener {

    private ModelSettingNotice notice;
    private EditText nameEdit;
    private EditText mobileEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_add_notice_contacts);
        setTitle(getString(R.string.test_notify_add_contacts_via_hand));
        nameEdit = (EditText) findViewById(R.id.add_notice_name);
        mobileEdit = (EditText) findViewById(R.id.add_notice_mobile);
        findViewById(R.id.add_notice_save).setOnClickListener(this);
        notice = getIntent().getParcelableExtra("notice");
        if (notice != null) {
            nameEdit.setText(notice.getName());
            mobileEdit.setText(notice.getMobile());
        }
    }

    @Override
    public void onClick(View v) {
        String mobile = mobileEdit.getText().toString().replace("-", "").replace(" ", "");
        if (!StringUtils.isMobileNumber(mobile)) {
            ToastUtils.ToastMessage(this, R.string.add_test_notify_contacts_number_format_worry);
            return;
        }
        NoticeDatabase database = NoticeDatabase.getInstance(this);
        DataAction action;
        if (notice == null) {
            String sn = ((AppContext) getApplicationContext()).getActiveUser().getSn();
            if (database.queryNotice(sn, mobile) != null) {
                ToastUtils.ToastMessage(this, R.string.test_notify_contact_is_exist);
                return;
            }
            notice = new ModelSettingNotice();
            notice.setUid(sn);
            notice.setType(NoticeType.CONTACTS);
            action = DataAction.DATA_ACTION_ADD;
        } else {
            action = DataAction.DATA_ACTION_MODIFY;
        }
        notice.setName(nameEdit.getText().toString());
        notice.setMobile(mobile);
        notice.markModify();
        long result = action == DataAction.DATA_ACTION_ADD ? database.insertNotice(notice) : database.updateNotice(notice);
        if (result <= 0) {
            ToastUtils.ToastMessage(this, R.string.add_test_notify_contacts_fail);
            return;
        }
        Intent data = new Intent();
        data.putExtra("notice", notice);
        data.putExtra("notice_action", action.getActionId());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
