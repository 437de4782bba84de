/*
 * Packs request parameters into a RequestParametersBean and hands it to NetRequest on ThreadUtil's
 * single sub-thread executor. GET and POST share that one thread, so requests run one at a time in
 * the order they were submitted. Nothing is returned; the bean carries the callback and the result
 * class to NetRequest.
 */
package com.brinevik.box.utils;

import android.content.Context;

import com.brinevik.box.bean.RequestParametersBean;
import com.brinevik.box.http.NetRequest;
import com.brinevik.box.http.NetRequestImpl;

public class RequestUtil {
    private static RequestUtil sRequestUtil = new RequestUtil();

    public static RequestUtil getInstance() {
        return sRequestUtil;
    }

    public void getRequest(final String url, final NetRequestImpl netRequest, final Context context, final Class resultClass) {
        final RequestParametersBean requestParametersBean = new RequestParametersBean();
        requestParametersBean.setUrl(url);
        requestParametersBean.setNetRequest(netRequest);
        requestParametersBean.setContext(context);
        // A GET has no body, so the object slot is null; postRequest fills it with requestBody.
        requestParametersBean.setObject(null);
        requestParametersBean.settClass(resultClass);
        // The bean is built on the caller's thread and only the network call moves to the sub
        // thread, so this method returns at once.
        ThreadUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                NetRequest.getInstance().dataGet(requestParametersBean);
            }
        });
    }

    public void postRequest(final String url, final NetRequestImpl netRequest, final Context context, final Class resultClass, final Object requestBody) {
        final RequestParametersBean requestParametersBean = new RequestParametersBean();
        requestParametersBean.setUrl(url);
        requestParametersBean.setNetRequest(netRequest);
        requestParametersBean.setContext(context);
        requestParametersBean.setObject(requestBody);
        requestParametersBean.settClass(resultClass);
        ThreadUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                NetRequest.getInstance().dataPost(requestParametersBean);
            }
        });
    }
}
