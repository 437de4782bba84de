/*
 * VIP purchase and payment calls, each a single RequestUtil request. The VIP list, invite code
 * check and deposit VIP payment use fixed endpoints. Pay parameters, deposit check and payment put
 * the order id into the query string, and payment adds the pay type.
 */
package com.brinevik.box.view.presenter.me;

import android.content.Context;

import com.brinevik.box.bean.CheckVipDepositBean;
import com.brinevik.box.bean.PayBean;
import com.brinevik.box.bean.PayDepositVipBean;
import com.brinevik.box.bean.PayParamsBean;
import com.brinevik.box.bean.VipCodeBean;
import com.brinevik.box.bean.VipInfoBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.VipPayPresenterImpl;

public class VipPayPresenter implements VipPayPresenterImpl {


    @Override
    public void getVipList(NetRequestImpl netRequestImpl) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/common/config/getVipDefineList", netRequestImpl, null, VipInfoBean.class);
    }

    @Override
    public void checkInviteCode(NetRequestImpl netRequestImpl, Context context, String inviteCode) {
        // The raw code is wrapped in a VipCodeBean, which is both the posted body and the class
        // the reply is read as.
        VipCodeBean vipCodeBean = new VipCodeBean();
        vipCodeBean.setInviteCode(inviteCode);
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/fee/checkInviteCode", netRequestImpl, context, VipCodeBean.class, vipCodeBean);
    }

    @Override
    public void payDepositVip(NetRequestImpl netRequestImpl, Context context, Object postPayDepositVipBean) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/fee/payDepositvip", netRequestImpl, context, PayDepositVipBean.class, postPayDepositVipBean);
    }

    @Override
    public void getPayParams(NetRequestImpl netRequestImpl, Context context, Long orderId) {
        // The boxed Long is joined as text: 7 gives ...?orderId=7, and null gives ...?orderId=null
        // rather than an exception.
        String url = "https://api.shop.example/api/v1/payment/unionPay?orderId=" + orderId;
        RequestUtil.getInstance().getRequest(url, netRequestImpl, context, PayParamsBean.class);
    }

    @Override
    public void checkVipDeposit(NetRequestImpl netRequestImpl, Long orderId) {
        // Same query handling as getPayParams; no Context is passed and the reply is read as
        // CheckVipDepositBean.
        String url = "https://api.shop.example/api/v1/order/fee/checkDepositVip?orderId=" + orderId;
        RequestUtil.getInstance().getRequest(url, netRequestImpl, null, CheckVipDepositBean.class);
    }

    @Override
    public void getPay(NetRequestImpl netRequestImpl, Context context, Object payBean) {
        // payBean must be a PayBean, or the cast throws ClassCastException; a null passes the cast
        // and then fails on getPayType.
        PayBean pay = (PayBean) payBean;
        String url = "https://api.shop.example/api/v1/payment/pay" + "?payType=" + pay.getPayType() + "&orderId=" + pay.getOrderId();
        RequestUtil.getInstance().getRequest(url, netRequestImpl, context, PayParamsBean.class);
    }

    @Override
    public void cancelUserUnpayOrder(NetRequestImpl netRequestImpl, Object orderNumber) {
        // The order number object is posted as the body as is, with no Context and null as the
        // response class.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/order/cancelUserUnpayOrder", netRequestImpl, null, null, orderNumber);
    }

}
