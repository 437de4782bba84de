/*
 * Request body with setters only, for one item of an order. FieldBean rows hold a question id, the
 * chosen answers and a free-text remark. FeedbackServiceBean.FieldBean extends FieldBean, so item
 * and service answers share one shape.
 */
package com.brinevik.box.bean;

import java.util.List;

/**
 * Feedback on one item of the box: keep (choosed 1) or return (2), and the answers to its
 * questions.
 */
public class FeedbackItemBean {
    /**
     * Primitive, so it is 0 until setOrderId is called.
     */
    private long orderId;
    private int choosed;
    private String skuCode;
    /**
     * Unset, it stays null.
     */
    private List<FieldBean> fields;

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setChoosed(int choosed) {
        this.choosed = choosed;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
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
