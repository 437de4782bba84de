/*
 * Phone code send, register, code check and password reset, implemented by RegisterPresenter.
 * getPhoneVerifyCode takes its body before the NetRequestImpl, the reverse of the others.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;

public interface RegisterPresenterImpl {

    void getPhoneVerifyCode(Object smsSendBean, NetRequestImpl requestImpl);

    void register(NetRequestImpl requestImpl, Context context, Object postRegisterBean);

    void smsVerifyCodeCheck(NetRequestImpl requestImpl, Context context, Object smsVerifyCodeCheckBean);

    void resetPassword(NetRequestImpl requestImpl, Context context, Object postResetPasswordBean);
}
