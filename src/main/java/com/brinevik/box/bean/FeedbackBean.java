/*
 * Holds one boolean flag, read with isNotPay and written with setNotPay.
 */
package com.brinevik.box.bean;

public class FeedbackBean {
    private boolean noPay;

    public boolean isNotPay() {
        return noPay;
    }

    public void setNotPay(boolean noPay) {
        this.noPay = noPay;
    }
}
