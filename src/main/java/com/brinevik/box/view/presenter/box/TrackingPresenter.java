/*
 * Requests an order's logistics record and has RequestUtil parse the reply as OrderTrackingBean
 * for the given callback.
 */
package com.brinevik.box.view.presenter.box;

import com.brinevik.box.bean.OrderTrackingBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.TrackingPresenterImpl;

public class TrackingPresenter implements TrackingPresenterImpl {

    @Override
    public void logistics(NetRequestImpl netRequest, String orderNumber) {
        // orderNumber is added to the query unencoded; for example, A12 gives
        // ...logistics?orderNumber=A12.
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/order/logistics?orderNumber=" + orderNumber, netRequest, null, OrderTrackingBean.class);
    }
}
