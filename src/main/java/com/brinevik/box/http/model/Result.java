/*
 * Plain holder for the common answer envelope. It has no setters or constructor, so its fields are
 * filled reflectively when JSON is parsed into it.
 */
package com.brinevik.box.http.model;

/**
 * The envelope of every backend answer: {"success":true,"code":0,"msg":"","data":...}.
 */
public class Result {
    private boolean success;
    private int code;
    private String msg;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
