package com.brinevik.box.bean;

import java.util.List;

/**
 * The answers to the service questions of an order.
 */
public class FeedbackServiceBean {
    private long orderId;
    private List<FieldBean> fields;

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setFields(List<FieldBean> fields) {
        this.fields = fields;
    }

    /** The same answer row as an item's (FeedbackItemBean.FieldBean). */
    public static class FieldBean extends FeedbackItemBean.FieldBean {
    }
}
