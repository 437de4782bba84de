package com.brinevik.box.bean;

/**
 * WeChat's answer to the sign-in code exchange; keys as WeChat names them.
 */
public class WxBean {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
