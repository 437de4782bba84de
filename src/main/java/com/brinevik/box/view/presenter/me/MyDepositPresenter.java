/*
 * Deposit screen calls, each one RequestUtil request to a fixed endpoint. depositInfo and
 * getCustVipInfo are GETs without a Context, sent to two different endpoints whose replies are
 * both read as MyDepositBean.
 */
package com.brinevik.box.view.presenter.me;

import android.content.Context;

import com.brinevik.box.bean.MyDepositBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.MyDepositPresenterImpl;

public class MyDepositPresenter implements MyDepositPresenterImpl {
    @Override
    public void depositInfo(NetRequestImpl netRequestImpl) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/order/deposit/info", netRequestImpl, null, MyDepositBean.class);
    }

    @Override
    public void getCustVipInfo(NetRequestImpl netRequestImpl) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/account/getCustVipInfo", netRequestImpl, null, MyDepositBean.class);
    }

    @Override
    public void returnDeposit(NetRequestImpl netRequestImpl, Context context) {
        // returnDeposit and cancelReturnDeposit post an empty string body with null as the
        // response class; only these two forward the caller's Context.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/account/returnDeposit", netRequestImpl, context, null, "");
    }

    @Override
    public void cancelReturnDeposit(NetRequestImpl netRequestImpl, Context context) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/account/cancelReturnDeposit", netRequestImpl, context, null, "");
    }
}
