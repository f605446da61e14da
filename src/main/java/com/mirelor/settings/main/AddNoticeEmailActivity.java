/*
 * Fixes the inherited contacts screen's recipient kind to EMAIL in the constructor, which runs
 * before the framework calls any lifecycle method.
 */
package com.mirelor.settings.main;

import com.mirelor.settings.db.bean.NoticeType;

/**
 * The e-mail recipient screen (route 1009): AddNoticeContactsActivity taking a name and an e-mail
 * address. A separate class, because the route opens a class and hands no mode in.
 */
public class AddNoticeEmailActivity extends AddNoticeContactsActivity {

    public AddNoticeEmailActivity() {
        type = NoticeType.EMAIL;
    }
}
