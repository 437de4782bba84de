/*
 * Latest booking, read through getters only: an address, a submit date kept as text and the
 * answered request fields. Each ReqFieldsBean pairs a display name with an AnswerBean that wraps a
 * list of answer strings.
 */
package com.brinevik.box.bean;

import java.util.List;

/**
 * The latest booking: its address, when it was submitted, and the answers given for it.
 */
public class LatestOrderBean {
    private AddressBean address;
    /**
     * Kept as the raw string; it is not parsed into a date here.
     */
    private String submitDate;
    private List<ReqFieldsBean> reqFields;

    public AddressBean getAddress() {
        return address;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public List<ReqFieldsBean> getReqFields() {
        return reqFields;
    }

    /**
     * Unlike AddressListBean, it has no province, city or county fields, only the two address
     * lines.
     */
    public static class AddressBean {
        private String receiveName;
        private String receivePhone;
        private String addrLine1;
        private String addrLine2;

        public String getReceiveName() {
            return receiveName;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public String getAddrLine1() {
            return addrLine1;
        }

        public String getAddrLine2() {
            return addrLine2;
        }
    }

    /**
     * One answered question: its display name and the answer object, which may be null if none was
     * sent.
     */
    public static class ReqFieldsBean {
        private String nameDisplay;
        private AnswerBean answer;

        public String getNameDisplay() {
            return nameDisplay;
        }

        public AnswerBean getAnswer() {
            return answer;
        }

        public static class AnswerBean {
            /**
             * Several strings are possible for one question, as for a multiple choice.
             */
            private List<String> answers;

            public List<String> getAnswers() {
                return answers;
            }
        }
    }
}
