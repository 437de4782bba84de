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

    public static class FieldBean {
        private String fieldId;
        private List<String> answers;
        private String remark;

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public void setAnswers(List<String> answers) {
            this.answers = answers;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
