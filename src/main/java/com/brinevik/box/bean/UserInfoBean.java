/*
 * Holds three boolean flags and an int gender code behind plain accessors; the boolean getters
 * keep the repeated is prefix, as in isIsVip.
 */
package com.brinevik.box.bean;

public class UserInfoBean {
    private boolean isVip;
    private boolean isZmcredit;
    private boolean hasDeposit;
    /**
     * Stored as an int with no range check, so any value set is returned as is.
     */
    private int gender;

    public boolean isIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isIsZmcredit() {
        return isZmcredit;
    }

    public void setIsZmcredit(boolean isZmcredit) {
        this.isZmcredit = isZmcredit;
    }

    public boolean isHasDeposit() {
        return hasDeposit;
    }

    public void setHasDeposit(boolean hasDeposit) {
        this.hasDeposit = hasDeposit;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
