/*
 * Holds an order id, an order number string and a not-paid flag behind plain getters and setters.
 */
package com.brinevik.box.bean;

public class PayDepositVipBean {

    /**
     * A boxed Long, so it is null until an id is set, unlike the primitive flag.
     */
    private Long feeOrderId;
    private boolean notPay;
    private String feeOrderNumber;

    public Long getFeeOrderId() {
        return feeOrderId;
    }

    public void setFeeOrderId(Long feeOrderId) {
        this.feeOrderId = feeOrderId;
    }

    public String getFeeOrderNumber() {
        return feeOrderNumber;
    }

    public void setFeeOrderNumber(String feeOrderNumber) {
        this.feeOrderNumber = feeOrderNumber;
    }

    public boolean isNotPay() {
        return notPay;
    }

    public void setNotPay(boolean notPay) {
        this.notPay = notPay;
    }
}
