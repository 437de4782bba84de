/*
 * Request body that is only written; orderId is a String here, unlike the Long in OrderStatusBean
 * and PayBean.
 */
package com.brinevik.box.bean;

/**
 * Chooses (choosed 1) a preselected item of an order.
 */
public class PreSelectBean {
    private int choosed;
    private String orderId;
    private String skuCode;

    public void setChoosed(int choosed) {
        this.choosed = choosed;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }
}
