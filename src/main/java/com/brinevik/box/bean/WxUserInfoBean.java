/*
 * Body that is only written, carrying the access token and openid that WxBean reads from WeChat.
 */
package com.brinevik.box.bean;

public class WxUserInfoBean {
    private String accessToken;
    private String openId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
