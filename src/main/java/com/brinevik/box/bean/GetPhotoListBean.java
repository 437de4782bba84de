/*
 * Read-only holder for a list of URL strings; it is null until filled.
 */
package com.brinevik.box.bean;

import java.util.List;

public class GetPhotoListBean {
    private List<String> urlList;

    public List<String> getUrlList() {
        return urlList;
    }
}
