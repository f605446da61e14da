/*
 * Edits one notice recipient: either a new one or the one passed as "notice". The type field
 * chooses between a phone contact and an e-mail one. Both onCreate and onClick read it, so a
 * subclass assigns it in its initializer or constructor, which run before onCreate. A save checks
 * the second field, rejects a new phone number the user already has, writes through NoticeDatabase
 * and finishes with the notice and the action as its result.
 */
package com.mirelor.settings.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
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
 * "notice_action" (the DataAction id: add or modify). With type EMAIL (AddNoticeEmailActivity,
 * route 1009) the second field takes an e-mail address in place of the number.
 */
public class AddNoticeContactsActivity extends BaseActivity implements View.OnClickListener {

    private ModelSettingNotice notice;
    private EditText nameEdit;
    private EditText mobileEdit;
    /**
     * CONTACTS unless a subclass assigns another type.
     */
    NoticeType type = NoticeType.CONTACTS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_add_notice_contacts);
        boolean email = type == NoticeType.EMAIL;
        setTitle(getString(email ? R.string.test_notify_add_email : R.string.test_notify_add_contacts_via_hand));
        nameEdit = (EditText) findViewById(R.id.add_notice_name);
        mobileEdit = (EditText) findViewById(R.id.add_notice_mobile);
        findViewById(R.id.add_notice_save).setOnClickListener(this);
        if (email) {
            mobileEdit.setHint(R.string.email);
            mobileEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        // When a notice is passed in, the screen edits it in place, and onClick updates it instead
        // of inserting it.
        notice = getIntent().getParcelableExtra("notice");
        if (notice != null) {
            nameEdit.setText(notice.getName());
            mobileEdit.setText(email ? notice.getEmail() : notice.getMobile());
        }
    }

    @Override
    public void onClick(View v) {
        boolean email = type == NoticeType.EMAIL;
        String value = mobileEdit.getText().toString();
        if (!email) {
            // Dashes and spaces are dropped before the number is checked and stored, so "138-0000
            // 0000" becomes "13800000000".
            value = value.replace("-", "").replace(" ", "");
        }
        if (email ? !Patterns.EMAIL_ADDRESS.matcher(value).matches() : !StringUtils.isMobileNumber(value)) {
            ToastUtils.ToastMessage(this, email ? R.string.test_notify_email_format_worry
                    : R.string.add_test_notify_contacts_number_format_worry);
            return;
        }
        NoticeDatabase database = NoticeDatabase.getInstance(this);
        DataAction action;
        if (notice == null) {
            String sn = ((AppContext) getApplicationContext()).getActiveUser().getSn();
            // Only a new phone contact is checked for duplicates; edits and e-mails are not.
            // queryNotice ignores rows flagged deleted.
            if (!email && database.queryNotice(sn, value) != null) {
                ToastUtils.ToastMessage(this, R.string.test_notify_contact_is_exist);
                return;
            }
            notice = new ModelSettingNotice();
            notice.setUid(sn);
            notice.setType(type);
            action = DataAction.DATA_ACTION_ADD;
        } else {
            action = DataAction.DATA_ACTION_MODIFY;
        }
        notice.setName(nameEdit.getText().toString());
        if (email) {
            notice.setEmail(value);
        } else {
            notice.setMobile(value);
        }
        notice.markModify();
        // An insert gives the new id or -1, and an update gives the count of changed rows, so 0 or
        // less means nothing was written. The screen then stays open with the entered text.
        long result = action == DataAction.DATA_ACTION_ADD ? database.insertNotice(notice) : database.updateNotice(notice);
        if (result <= 0) {
            ToastUtils.ToastMessage(this, R.string.add_test_notify_contacts_fail);
            return;
        }
        Intent data = new Intent();
        data.putExtra("notice", notice);
        // The caller uses this id to tell an added notice from an edited one.
        data.putExtra("notice_action", action.getActionId());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
