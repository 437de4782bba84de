/*
 * The questionnaire has three levels: the node, its pages (FieldsBeanX) and the pages' child
 * questions (FieldsBean). Each level answers with an AnswerBean of value strings plus an optional
 * remark, and the child's AnswerBean extends the page's. Pages expose only setAnswer for writing.
 * Children can also have fieldId, type and nameDisplay set.
 */
package com.brinevik.box.bean;

import java.util.List;

/**
 * One question group of the style questionnaire. Each FieldsBeanX is a page (or question), which
 * may hold child questions (FieldsBean). Pages and children are sent back as they are, with the
 * user's answer filled in, so fieldId travels with them.
 */
public class UserStyleBean {
    /**
     * The single question group; null until an answer has been read in.
     */
    private NodeBean node;

    public NodeBean getNode() {
        return node;
    }

    /**
     * A group's label and its pages, in the order they are shown.
     */
    public static class NodeBean {
        private String nameDisplay;
        private List<FieldsBeanX> fields;

        public String getNameDisplay() {
            return nameDisplay;
        }

        public List<FieldsBeanX> getFields() {
            return fields;
        }

        /**
         * A page or a top-level question. fieldId has no getter or setter, so no code in this
         * class reads or changes it.
         */
        public static class FieldsBeanX {
            private String fieldId;
            private String type;
            private String layout;
            private String nameDisplay;
            private boolean required;
            /**
             * An int and not a boolean, so it is 0 when absent; its values are not interpreted
             * here.
             */
            private int appendRemark;
            private List<OptionsBean> options;
            /**
             * The child questions; null when the page has none.
             */
            private List<FieldsBean> fields;
            /**
             * Null until setAnswer is called.
             */
            private AnswerBean answer;

            public String getType() {
                return type;
            }

            public String getLayout() {
                return layout;
            }

            public String getNameDisplay() {
                return nameDisplay;
            }

            public boolean isRequired() {
                return required;
            }

            public int getAppendRemark() {
                return appendRemark;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            public List<FieldsBean> getFields() {
                return fields;
            }

            public AnswerBean getAnswer() {
                return answer;
            }

            public void setAnswer(AnswerBean answer) {
                this.answer = answer;
            }

            /**
             * answers is a list, so one question can carry more than one value; answerRemark is a
             * separate free text.
             */
            public static class AnswerBean {
                private List<String> answers;
                private String answerRemark;

                public List<String> getAnswers() {
                    return answers;
                }

                public void setAnswers(List<String> answers) {
                    this.answers = answers;
                }

                public String getAnswerRemark() {
                    return answerRemark;
                }

                public void setAnswerRemark(String answerRemark) {
                    this.answerRemark = answerRemark;
                }
            }

            /**
             * Used by both levels: the options lists of pages and of children hold this same type.
             */
            public static class OptionsBean {
                private String val;
                private String url;

                public String getVal() {
                    return val;
                }

                public String getUrl() {
                    return url;
                }
            }

            /**
             * A child question. Unlike a page it has min, max and unit, and setters for fieldId,
             * type and nameDisplay, so code can fill these in.
             */
            public static class FieldsBean {
                private String fieldId;
                private String type;
                private String layout;
                private String nameDisplay;
                private boolean required;
                /**
                 * min and max are primitives, so both read 0 when the answer did not set them.
                 */
                private int min;
                private int max;
                /**
                 * A label string; null when not given.
                 */
                private String unit;
                private int appendRemark;
                private List<OptionsBean> options;
                /**
                 * Typed as the nested subclass, which shadows the page's AnswerBean in here, so
                 * setAnswer accepts only a FieldsBean.AnswerBean.
                 */
                private AnswerBean answer;

                public String getFieldId() {
                    return fieldId;
                }

                public void setFieldId(String fieldId) {
                    this.fieldId = fieldId;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getLayout() {
                    return layout;
                }

                public String getNameDisplay() {
                    return nameDisplay;
                }

                public void setNameDisplay(String nameDisplay) {
                    this.nameDisplay = nameDisplay;
                }

                public boolean isRequired() {
                    return required;
                }

                public int getMin() {
                    return min;
                }

                public int getMax() {
                    return max;
                }

                public String getUnit() {
                    return unit;
                }

                public int getAppendRemark() {
                    return appendRemark;
                }

                public List<OptionsBean> getOptions() {
                    return options;
                }

                public AnswerBean getAnswer() {
                    return answer;
                }

                public void setAnswer(AnswerBean answer) {
                    this.answer = answer;
                }

                /** The same answer as a page's (FieldsBeanX.AnswerBean). */
                public static class AnswerBean extends FieldsBeanX.AnswerBean {
                }
            }
        }
    }
}
