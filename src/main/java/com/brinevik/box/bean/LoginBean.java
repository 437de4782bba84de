/*
 * Request body with setters only. loginType tells the two login modes apart, and the fields of the
 * mode not used stay null.
 */
package com.brinevik.box.bean;

/**
 * Login request: phone + MD5 password, or WeChat unionId + access token, told apart by loginType.
 */
public class LoginBean {
    private String phoneNumber;
    private String password;
    /**
     * Its accepted values are not set in this class.
     */
    private String loginType;
    private String unionId;
    /**
     * Used with unionId in the WeChat mode.
     */
    private String accessToken;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
