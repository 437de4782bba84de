/*
 * A page of orders read through getters only. Each OrderListBean carries the order's id, number,
 * date text, two quantities, a price text and its items. Each item exposes only a main image URL.
 */
package com.brinevik.box.bean;

import java.util.List;

/**
 * One page of the user's order history.
 */
public class MyOrderBean {
    private List<OrderListBean> orderList;

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    public static class OrderListBean {
        /**
         * A long id, while orderNumber is the text form.
         */
        private long orderId;
        private String orderNumber;
        private String orderDate;
        /**
         * Kept apart from totalQuantity; the class does not relate the two.
         */
        private int buyTotalQuantity;
        private int totalQuantity;
        /**
         * Held as a string, so no arithmetic is done on it here.
         */
        private String totalPrice;
        private List<ItemListBean> items;

        public long getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public int getBuyTotalQuantity() {
            return buyTotalQuantity;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public List<ItemListBean> getItems() {
            return items;
        }

        /**
         * Only the image URL of each item is kept.
         */
        public static class ItemListBean {
            private String mainImage;

            public String getMainImage() {
                return mainImage;
            }
        }
    }
}
