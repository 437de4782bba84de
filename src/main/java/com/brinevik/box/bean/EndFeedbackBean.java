package com.brinevik.box.bean;

/**
 * Closes an order's feedback. Either the next delivery (nextMatchTime, delayMonth) or the return
 * pickup (takeTime, sendBackAddress) is set; the other pair stays null and is not sent.
 */
public class EndFeedbackBean {
    private long orderId;
    private String nextMatchTime;
    private Integer delayMonth;
    private String takeTime;
    private OrderPayBean.SendBackAddressBean sendBackAddress;

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setNextMatchTime(String nextMatchTime) {
        this.nextMatchTime = nextMatchTime;
    }

    public void setDelayMonth(Integer delayMonth) {
        this.delayMonth = delayMonth;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public void setSendBackAddress(OrderPayBean.SendBackAddressBean sendBackAddress) {
        this.sendBackAddress = sendBackAddress;
    }
}
