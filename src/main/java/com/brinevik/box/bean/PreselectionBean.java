/*
 * Answer read through getters only; getItemList returns null when no list was filled in, since the
 * field has no default.
 */
package com.brinevik.box.bean;

import java.util.List;

/**
 * The items preselected for an order.
 */
public class PreselectionBean {
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    /**
     * One item; salePrice stays a String, so it is shown as sent and not used in arithmetic here.
     */
    public static class ItemListBean {
        private String skuCode;
        private String title;
        private String mainImage;
        private String salePrice;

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
    }
}
