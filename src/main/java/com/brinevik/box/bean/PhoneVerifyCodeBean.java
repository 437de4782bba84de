package com.brinevik.box.bean;

/**
 * Body of the SMS send / code check / password reset calls; each sets only the fields it needs.
 */
public class PhoneVerifyCodeBean {
    private String phoneNumber;
    private String smsType;
    private String verifyCode;
    private String password;
    private String passwordNew;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordNew(String passwordNew) {
        this.passwordNew = passwordNew;
    }
}
