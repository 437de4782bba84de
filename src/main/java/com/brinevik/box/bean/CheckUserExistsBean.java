package com.brinevik.box.bean;

/**
 * Asks by unionId or by phone number; only the one that is set is sent.
 */
public class CheckUserExistsBean {
    private String unionId;
    private String phoneNumber;

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
