/*
 * Order calls implemented by OrderPresenter: request id creation, submit, order list, latest
 * order, pay and feedback detail, and the feedback steps. Detail reads take a long order id, while
 * bodies and the list's paging argument are passed as Object.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;

public interface OrderPresenterImpl {
    void createOrderId(NetRequestImpl netRequestImpl);
    void submit(NetRequestImpl netRequestImpl, Context context, Object postGenerationOrderBean);
    void getOrderFeedbackDetail(NetRequestImpl netRequestImpl, long orderId);
    void feedbackItem(NetRequestImpl netRequestImpl, Context context, Object postFeedbackItemBean);
    void feedbackService(NetRequestImpl netRequestImpl, Context context, Object postFeedbackServiceBean);
    void getOrderPayDetail(NetRequestImpl netRequestImpl, long orderId);
    void endFeedback(NetRequestImpl netRequestImpl, Context context, Object postEndFeedbackBean);
    /**
     * The Object must be an OrderListParameter, because OrderPresenter casts it.
     */
    void getOrderList(NetRequestImpl netRequestImpl, Object orderListParameter);
    void latestOrderDetail(NetRequestImpl netRequestImpl);
    void feedbackConfirm(NetRequestImpl netRequestImpl, Context context, Object postOrderFeedbackConfirmBean);
}
