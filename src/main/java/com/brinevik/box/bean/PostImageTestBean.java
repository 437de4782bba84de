/*
 * Request body that is only written: there are setters and no getters. The answer list is wrapped
 * one level down inside AnswerBean, so it is sent nested under answer and not as a bare list
 * beside the field values.
 */
package com.brinevik.box.bean;

import java.util.List;

/**
 * The picture test's answer: one "1" (like) or "0" (dislike) per card shown.
 */
public class PostImageTestBean {
    private String fieldId;
    private String fieldUrl;
    private String fieldUrl1;
    private String type;
    private AnswerBean answer;

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldUrl(String fieldUrl) {
        this.fieldUrl = fieldUrl;
    }

    public void setFieldUrl1(String fieldUrl1) {
        this.fieldUrl1 = fieldUrl1;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAnswer(AnswerBean answer) {
        this.answer = answer;
    }

    /**
     * The like and dislike strings, in the order the cards were shown.
     */
    public static class AnswerBean {
        private List<String> answers;

        public void setAnswers(List<String> answers) {
            this.answers = answers;
        }
    }
}
