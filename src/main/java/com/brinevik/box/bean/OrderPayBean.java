/*
 * An order's bill, read through getters only. Kept and returned items share one ItemListBean
 * shape. Amounts and times are held as strings. SendBackAddressBean is the one mutable part: it
 * has setters and is taken by EndFeedbackBean.setSendBackAddress as the return pickup address.
 */
package com.brinevik.box.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order's bill: kept items (itemList), returned items (returnList), the amount to pay and the
 * address the returns are picked up from.
 */
public class OrderPayBean {
    /**
     * Text form of the order; other beans use a long orderId.
     */
    private String orderNumber;
    /**
     * A string, so no sum is computed from the item prices here.
     */
    private String total;
    private String payTime;
    /**
     * Text as sent; it is not parsed here.
     */
    private String takeTime;
    /**
     * Kept items; they use the same type as returnList.
     */
    private List<ItemListBean> itemList;
    private List<ItemListBean> returnList;
    /**
     * May be null when no pickup address was sent.
     */
    private SendBackAddressBean sendBackAddress;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTotal() {
        return total;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public List<ItemListBean> getReturnList() {
        return returnList;
    }

    public SendBackAddressBean getSendBackAddress() {
        return sendBackAddress;
    }

    /**
     * Title, image URL and two prices as text, with no id or sku field.
     */
    public static class ItemListBean {
        private String title;
        private String mainImage;
        private String salePrice;
        private String retailPrice;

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
    }

    /**
     * Passed between screens in an Intent, hence Serializable.
     */
    public static class SendBackAddressBean implements Serializable {
        /**
         * All fields are strings, so the class serializes with no further Serializable types.
         */
        private String receiveName;
        private String receivePhone;
        private String provinceName;
        private String cityName;
        private String countyName;
        /**
         * Present here as well as the split province, city and county names.
         */
        private String addrLine1;
        private String addrLine2;

        public String getReceiveName() {
            return receiveName;
        }

        /**
         * Setters let the address be edited in place before it is passed on.
         */
        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public void setReceivePhone(String receivePhone) {
            this.receivePhone = receivePhone;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public void setCountyName(String countyName) {
            this.countyName = countyName;
        }

        public String getAddrLine1() {
            return addrLine1;
        }

        public void setAddrLine1(String addrLine1) {
            this.addrLine1 = addrLine1;
        }

        public String getAddrLine2() {
            return addrLine2;
        }

        public void setAddrLine2(String addrLine2) {
            this.addrLine2 = addrLine2;
        }
    }
}
