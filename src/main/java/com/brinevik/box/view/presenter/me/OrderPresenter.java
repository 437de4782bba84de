/*
 * Order screen calls, each forwarded as one GET or POST through the RequestUtil singleton to a
 * fixed endpoint. Reads put the order id or paging values into the URL and pass no Context. Writes
 * post the caller's body together with its Context.
 */
package com.brinevik.box.view.presenter.me;

import android.content.Context;

import com.brinevik.box.bean.FeedbackBean;
import com.brinevik.box.bean.LatestOrderBean;
import com.brinevik.box.bean.MyOrderBean;
import com.brinevik.box.bean.OrderFeedBackBean;
import com.brinevik.box.bean.OrderListParameter;
import com.brinevik.box.bean.OrderPayBean;
import com.brinevik.box.bean.OrderStatusBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.OrderPresenterImpl;

public class OrderPresenter implements OrderPresenterImpl {
    @Override
    public void createOrderId(NetRequestImpl netRequestImpl) {
        // Posts an empty string body with no Context. The reply is read as OrderStatusBean, the
        // same class used by submit and feedbackConfirm.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/createReq", netRequestImpl, null, OrderStatusBean.class, "");
    }

    @Override
    public void submit(NetRequestImpl netRequestImpl, Context context, Object postGenerationOrderBean) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/submit", netRequestImpl, context, OrderStatusBean.class, postGenerationOrderBean);
    }

    @Override
    public void getOrderFeedbackDetail(NetRequestImpl netRequestImpl, long orderId) {
        // The long id is appended as decimal text: orderId 42 gives .../order/detail/42, and a
        // negative id keeps its minus sign. The reply is read as OrderFeedBackBean.
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/order/detail/" + orderId, netRequestImpl, null, OrderFeedBackBean.class);
    }

    @Override
    public void feedbackItem(NetRequestImpl netRequestImpl, Context context, Object postFeedbackItemBean) {
        // Item feedback and endFeedback pass no response class. feedbackService and feedbackConfirm
        // do pass one.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/feebackItem", netRequestImpl, context, null, postFeedbackItemBean);
    }

    @Override
    public void feedbackService(NetRequestImpl netRequestImpl, Context context, Object postFeedbackServiceBean) {
        // The service feedback reply is read as FeedbackBean.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/feedback", netRequestImpl, context, FeedbackBean.class, postFeedbackServiceBean);
    }

    @Override
    public void getOrderPayDetail(NetRequestImpl netRequestImpl, long orderId) {
        // Same id handling as getOrderFeedbackDetail, but under order/info/ and read as
        // OrderPayBean.
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/order/info/" + orderId, netRequestImpl, null, OrderPayBean.class);
    }

    @Override
    public void endFeedback(NetRequestImpl netRequestImpl, Context context, Object postEndFeedbackBean) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/endFeedback", netRequestImpl, context, null, postEndFeedbackBean);
    }

    @Override
    public void getOrderList(NetRequestImpl netRequestImpl, Object object) {
        // The Object must be an OrderListParameter: any other type throws ClassCastException here,
        // and null passes the cast but throws NullPointerException on getPageSize.
        OrderListParameter orderListParameter = (OrderListParameter) object;
        // Paging values are appended unencoded: if the getters return 10 and 2, the URL ends
        // list?pageSize=10&pageNo=2.
        String url = "https://api.shop.example/api/v1/order/list" + "?pageSize=" + orderListParameter.getPageSize() + "&pageNo=" + orderListParameter.getPageNo();
        RequestUtil.getInstance().getRequest(url, netRequestImpl, null, MyOrderBean.class);
    }

    @Override
    public void latestOrderDetail(NetRequestImpl netRequestImpl) {
        // No id or Context is sent; the reply is read as LatestOrderBean.
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/order/latestOrderDetail", netRequestImpl, null, LatestOrderBean.class);
    }

    @Override
    public void feedbackConfirm(NetRequestImpl netRequestImpl, Context context, Object postOrderFeedbackConfirmBean) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/feedbackConfirm", netRequestImpl, context, OrderStatusBean.class, postOrderFeedbackConfirmBean);
    }
}
