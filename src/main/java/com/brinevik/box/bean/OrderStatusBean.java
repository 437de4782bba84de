package com.brinevik.box.bean;

/**
 * The current order, and the body of the confirm call (orderId only). orderId is 0 when the user
 * has no order.
 */
public class OrderStatusBean {
    private Long orderId;
    private String orderNumber;
    private int orderStatus;
    private boolean hasPreSelectItems;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public boolean isHasPreSelectItems() {
        return hasPreSelectItems;
    }
}
