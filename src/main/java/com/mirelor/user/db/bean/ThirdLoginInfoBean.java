/*
 * Plain holder with getters and setters and no checks, so each field stays null until it is set.
 * Nothing in this class validates or uses the values.
 */
package com.mirelor.user.db.bean;

/** A third-party (QQ Health) sign-in handed to the app: the user's open id and access token. */
public class ThirdLoginInfoBean {

    private String openid;
    private String access_token;
    /**
     * The expiry is kept as text; nothing here parses or compares it.
     */
    private String accessTokenExpireTime;
    private String from;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccessTokenExpireTime() {
        return accessTokenExpireTime;
    }

    public void setAccessTokenExpireTime(String accessTokenExpireTime) {
        this.accessTokenExpireTime = accessTokenExpireTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
