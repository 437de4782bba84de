/*
 * Register body that is only written, through seven setters and no getters. password, phoneNumber
 * and phoneVerifyCode make a phone account; unionId, avatar, nickName and openId are set only when
 * a WeChat profile is linked.
 */
package com.brinevik.box.bean;

/**
 * Register request. The WeChat fields stay null (and so are not sent) for a phone-only account.
 */
public class RegisterBean {
    private String password;
    private String phoneNumber;
    private String phoneVerifyCode;
    private String unionId;
    private String avatar;
    private String nickName;
    private String openId;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneVerifyCode(String phoneVerifyCode) {
        this.phoneVerifyCode = phoneVerifyCode;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
