package com.brinevik.box.bean;

/**
 * jsApiParameters is a JSON text: {"orderStr": ...} for Alipay, the WeChat pay fields for WeChat.
 */
public class PayParamsBean {
    private String jsApiParameters;

    public String getJsApiParameters() {
        return jsApiParameters;
    }
}
