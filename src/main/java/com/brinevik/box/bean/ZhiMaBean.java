package com.brinevik.box.bean;

/**
 * Asks for a Zhima credit authorisation page for this name and ID card number.
 */
public class ZhiMaBean {
    private String realName;
    private String idCard;
    private String returnUrl;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
