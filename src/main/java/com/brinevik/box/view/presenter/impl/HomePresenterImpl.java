package com.brinevik.box.view.presenter.impl;

import com.brinevik.box.http.NetRequestImpl;

/**
 * Home screen order and user calls. Here orderId is passed as a String, not a long.
 */
public interface HomePresenterImpl {
    void setOrderStatusToReceived(NetRequestImpl netRequest, String orderId);
    void getNowOrder(NetRequestImpl netRequest);
    void canOrderManualReceived(NetRequestImpl netRequest, String orderId);
    void getUserInfo(NetRequestImpl netRequest);
}
