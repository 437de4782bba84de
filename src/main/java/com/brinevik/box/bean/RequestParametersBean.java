package com.brinevik.box.bean;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;

/**
 * One request for NetRequest: where to send it, who gets the answer, the body (POST), the class
 * the answer's data is read into, and the context for the loading dialog (null = no dialog).
 */
public class RequestParametersBean {
    private String url;
    private NetRequestImpl netRequest;
    private Context context;
    private Object object;
    private Class<?> tClass;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public NetRequestImpl getNetRequest() {
        return netRequest;
    }

    public void setNetRequest(NetRequestImpl netRequest) {
        this.netRequest = netRequest;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Class<?> gettClass() {
        return tClass;
    }

    public void settClass(Class<?> tClass) {
        this.tClass = tClass;
    }
}
