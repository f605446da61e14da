/*
 * Carries one user's identity and credentials: sn, display name, access token, optional signature
 * and third id, the temp flag and the login type. sn, name, signature and third id can change
 * through setters. The access token, temp flag and login type stay fixed after construction.
 */
package com.mirelor.user.db.bean;

/**
 * A user of the app. The temporary user stands for whoever uses the app without an account.
 */
public class User {

    private String sn;
    private String name;
    private String accessToken;
    private String signature;
    private String thirdId;
    private boolean temp;
    /** Users here sign in with a Mirelor account; third-party sign-in is a stand-in. */
    private LoginType loginType = LoginType.MIRELOR;

    /**
     * temp is set only here; UserDbHelper always passes false when it rebuilds stored users.
     */
    public User(String sn, String name, String accessToken, boolean temp) {
        this.sn = sn;
        this.name = name;
        this.accessToken = accessToken;
        this.temp = temp;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public boolean isTemp() {
        return temp;
    }

    public LoginType getLoginType() {
        return loginType;
    }
}
