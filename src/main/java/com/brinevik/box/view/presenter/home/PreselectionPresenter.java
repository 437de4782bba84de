/*
 * Reads the preselected items of an order by numeric id, and posts the user's preselection,
 * through RequestUtil.
 */
package com.brinevik.box.view.presenter.home;

import android.content.Context;

import com.brinevik.box.bean.PreselectionBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.PreselectionPresenterImpl;

public class PreselectionPresenter implements PreselectionPresenterImpl {

    @Override
    public void getPreSelectedList(NetRequestImpl netRequest, long orderId) {
        // orderId is added to the query as a decimal number; for example, 42 gives
        // ...getPreSelectedList?orderId=42.
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/order/getPreSelectedList?orderId=" + orderId, netRequest, null, PreselectionBean.class);
    }

    @Override
    public void preSelect(NetRequestImpl netRequest, Context mContext, Object preSelect) {
        // The preSelect object is posted as the body, with no response class.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/preselect", netRequest, null, null, preSelect);
    }
}
