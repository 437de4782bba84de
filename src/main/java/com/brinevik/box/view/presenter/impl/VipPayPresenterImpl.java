/*
 * VIP and payment calls implemented by VipPayPresenter: VIP list, invite code check, deposit VIP
 * payment, pay parameters, deposit check, pay and unpaid order cancel. Order ids are boxed Long
 * here, so null is accepted.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;

public interface VipPayPresenterImpl {
    void getVipList(NetRequestImpl netRequestImpl);
    void checkInviteCode(NetRequestImpl netRequestImpl, Context context, String inviteCode);
    void payDepositVip(NetRequestImpl netRequestImpl, Context context, Object postPayDepositVipBean);
    void getPayParams(NetRequestImpl netRequestImpl, Context context, Long orderId);
    void checkVipDeposit(NetRequestImpl netRequestImpl, Long orderId);
    void getPay(NetRequestImpl netRequestImpl, Context context, Object payBean);
    void cancelUserUnpayOrder(NetRequestImpl netRequestImpl, Object orderNumber);
}
