package com.brinevik.box.bean;

/**
 * Which order to pay and how; both go into the pay URL's query.
 */
public class PayBean {
    private Long orderId;
    private String payType;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
