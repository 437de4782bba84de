/*
 * Read-only answer carrying one upload token; null until set.
 */
package com.brinevik.box.bean;

public class UploadTokenBean {
    private String token;

    public String getToken() {
        return token;
    }
}
