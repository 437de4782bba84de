/*
 * Read-only list of memberships. vipId is a Long, the type PayDepositVipParameter.setVipId takes,
 * and price stays a String as sent.
 */
package com.brinevik.box.bean;

import java.util.List;

/**
 * The memberships on offer.
 */
public class VipInfoBean {
    private List<VipListBean> vipList;

    public List<VipListBean> getVipList() {
        return vipList;
    }

    public static class VipListBean {
        private Long vipId;
        private String name;
        private String price;
        private String desc;

        public Long getVipId() {
            return vipId;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getDesc() {
            return desc;
        }
    }
}
