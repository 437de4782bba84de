/*
 * Wraps one url string, set at construction and changeable later.
 */
package com.brinevik.box.bean;

import java.util.List;

public class SwipeCardBean {
    private String url;

    public SwipeCardBean(String url) {
        this.url = url;
    }

    /**
     * Returns the given list itself, unchanged, so a null argument gives null back.
     */
    public static List<SwipeCardBean> initDatas(List<SwipeCardBean> swipeCardBeans) {
        return swipeCardBeans;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
