/*
 * Plain holder filled by UserDbHelper.getUserInfoBySn from one user_info row; nothing here parses
 * health.
 */
package com.mirelor.user.db.bean;

/**
 * The health profile of a user, stored per sn.
 */
public class UserInfo {

    /**
     * Set from the lookup argument, not from the stored row.
     */
    private String sn;
    /** Diabetes type. */
    private int dmType;
    /** The physical reports, a JSON array [{url, did, time}]. */
    private String health;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getDmType() {
        return dmType;
    }

    public void setDmType(int dmType) {
        this.dmType = dmType;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }
}
