package com.brinevik.box.view.presenter.impl;

import com.brinevik.box.http.NetRequestImpl;

/**
 * Home screen order and user calls. The order is named by its order number, a String.
 */
public interface HomePresenterImpl {
    void setOrderStatusToReceived(NetRequestImpl netRequest, String orderNumber);
    void getNowOrder(NetRequestImpl netRequest);
    void canOrderManualReceived(NetRequestImpl netRequest, String orderNumber);
    void getUserInfo(NetRequestImpl netRequest);
}
