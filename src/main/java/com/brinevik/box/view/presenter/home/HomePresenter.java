/*
 * Sends the home screen's order and profile calls through the shared RequestUtil, and the given
 * callback receives the results. The two order actions put orderNumber into the URL path and post
 * an empty-string body with no response class. The two reads are GETs parsed into GetUserInfoBean
 * and OrderStatusBean.
 */
package com.brinevik.box.view.presenter.home;

import com.brinevik.box.bean.GetUserInfoBean;
import com.brinevik.box.bean.OrderStatusBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.HomePresenterImpl;

public class HomePresenter implements HomePresenterImpl{

    @Override
    public void canOrderManualReceived(NetRequestImpl netRequest, String orderNumber) {
        // orderNumber becomes a path segment; for example, A12 gives
        // .../order/A12/canOrderManualReceived.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/" + orderNumber + "/canOrderManualReceived", netRequest, null, null, "");
    }

    @Override
    public void getUserInfo(NetRequestImpl netRequest) {
        // Uses the same URL as SaveUserPresenter.getUserInfo, so a callback that switches on URL
        // handles both in the same way.
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/user/userInfo/get", netRequest, null, GetUserInfoBean.class);
    }

    @Override
    public void getNowOrder(NetRequestImpl netRequest) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/order/getNowOrder", netRequest, null, OrderStatusBean.class);
    }


    @Override
    public void setOrderStatusToReceived(NetRequestImpl netRequest, String orderNumber) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/" + orderNumber + "/setOrderStatusToReceived", netRequest , null, null, "");
    }
}
