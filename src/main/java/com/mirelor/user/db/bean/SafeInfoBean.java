/*
 * Plain holder for one value, filled from and saved to UserDbHelper's safe_info table.
 */
package com.mirelor.user.db.bean;

/** What secures a user's account: the phone number bound to it (empty when none). */
public class SafeInfoBean {

    private String mobile_number;

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }
}
