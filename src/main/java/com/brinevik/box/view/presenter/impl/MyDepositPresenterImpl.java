/*
 * Deposit and VIP info reads plus deposit return and its cancel, implemented by
 * MyDepositPresenter; only the two writes take a Context.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;

public interface MyDepositPresenterImpl {
    void depositInfo(NetRequestImpl netRequestImpl);
    void getCustVipInfo(NetRequestImpl netRequestImpl);
    void returnDeposit(NetRequestImpl netRequestImpl, Context context);
    void cancelReturnDeposit(NetRequestImpl netRequestImpl, Context context);
}
