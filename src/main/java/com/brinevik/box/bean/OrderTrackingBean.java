/*
 * Holds a tracking answer for reading only: there are getters and no setters, and each timeline
 * entry is an ItemListBean.
 */
package com.brinevik.box.bean;

import java.util.List;

/**
 * Delivery tracking: waybill number (cwb), expected arrival (eta) and the timeline.
 */
public class OrderTrackingBean {
    private String cwb;
    private String eta;
    private List<ItemListBean> itemList;

    public String getCwb() {
        return cwb;
    }

    public String getEta() {
        return eta;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    /**
     * One timeline entry: two strings, the event text and its time, kept unparsed.
     */
    public static class ItemListBean {
        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
