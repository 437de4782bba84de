/*
 * Feedback form of a delivered box. Each ItemListBean describes an item and carries a choosed flag
 * plus its own questions (FeedBackBean). srvBack holds the order's service questions
 * (SrvBackBean). Questions offer options and hold an answer that the app fills through setAnswer
 * and setChoosed, and then reads back. The item question's AnswerBean extends the service one, so
 * both are filled the same way.
 */
package com.brinevik.box.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A delivered box: its items, each with its own feedback questions, and the service questions
 * (srvBack), which are handed to the next screen through an Intent and so are Serializable.
 */
public class OrderFeedBackBean {
    /**
     * Neither this class nor ItemListBean is Serializable; only the SrvBackBean chain is.
     */
    private List<ItemListBean> itemList;
    private List<SrvBackBean> srvBack;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public List<SrvBackBean> getSrvBack() {
        return srvBack;
    }

    /**
     * One item with its prices as text, a keep-or-return flag and its own question list.
     */
    public static class ItemListBean {
        private String skuCode;
        private String title;
        private String mainImage;
        /**
         * salePrice and retailPrice are strings; nothing here compares them.
         */
        private String salePrice;
        private String retailPrice;
        /** 1 = keep, 2 = return. */
        private int choosed;
        /**
         * Questions for this item; null when none were sent.
         */
        private List<FeedBackBean> feedBack;

        public String getSkuCode() {
            return skuCode;
        }

        public String getTitle() {
            return title;
        }

        public String getMainImage() {
            return mainImage;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public String getRetailPrice() {
            return retailPrice;
        }

        public int getChoosed() {
            return choosed;
        }

        /**
         * Changes the bean in place, so the list that holds it sees the new choice.
         */
        public void setChoosed(int choosed) {
            this.choosed = choosed;
        }

        public List<FeedBackBean> getFeedBack() {
            return feedBack;
        }

        /**
         * A question with its option values and the answer given, if any.
         */
        public static class FeedBackBean {
            private String fieldId;
            private String name;
            private List<OptionsBean> options;
            /**
             * Null until answered or set through setAnswer.
             */
            private AnswerBean answer;

            public String getFieldId() {
                return fieldId;
            }

            public String getName() {
                return name;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            public AnswerBean getAnswer() {
                return answer;
            }

            /**
             * Takes the subclass type, so a plain SrvBackBean.AnswerBean cannot be set here.
             */
            public void setAnswer(AnswerBean answer) {
                this.answer = answer;
            }

            /**
             * Not Serializable, unlike OptionsBeanX on the service side.
             */
            public static class OptionsBean {
                private String val;

                public String getVal() {
                    return val;
                }
            }

            /** The same answer as a service question's (SrvBackBean.AnswerBean). */
            public static class AnswerBean extends SrvBackBean.AnswerBean {
            }
        }
    }

    /**
     * Serializable only works because each field is too: the strings, the List and its
     * OptionsBeanX elements, and AnswerBean.
     */
    public static class SrvBackBean implements Serializable {
        private String fieldId;
        private String name;
        private List<OptionsBeanX> options;
        /**
         * Null until answered or set through setAnswer.
         */
        private AnswerBean answer;

        public String getFieldId() {
            return fieldId;
        }

        public String getName() {
            return name;
        }

        public List<OptionsBeanX> getOptions() {
            return options;
        }

        public AnswerBean getAnswer() {
            return answer;
        }

        public void setAnswer(AnswerBean answer) {
            this.answer = answer;
        }

        /**
         * One choice value; it has to stay Serializable for SrvBackBean to be serialized.
         */
        public static class OptionsBeanX implements Serializable {
            private String val;

            public String getVal() {
                return val;
            }
        }

        /**
         * Answers to one question plus an optional remark. The item-side AnswerBean extends it, so
         * that class is Serializable as well.
         */
        public static class AnswerBean implements Serializable {
            private List<String> answers;
            /**
             * Free text kept beside the chosen answers; null when none is given.
             */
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
    }
}
