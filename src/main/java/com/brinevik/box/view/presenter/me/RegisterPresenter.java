/*
 * Registration and account recovery calls, each one POST through RequestUtil to a fixed endpoint,
 * with the caller's body passed unchanged. All four pass null as the response class.
 */
package com.brinevik.box.view.presenter.me;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.RegisterPresenterImpl;

public class RegisterPresenter implements RegisterPresenterImpl {

    @Override
    public void getPhoneVerifyCode(Object object, NetRequestImpl requestImpl) {
        // Sending the code passes null where a Context goes, while register, code check and
        // password reset forward the caller's Context.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/common/smsSend", requestImpl, null, null, object);
    }

    @Override
    public void register(NetRequestImpl requestImpl, Context context, Object postRegisterBean) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/app/register", requestImpl, context, null, postRegisterBean);
    }

    @Override
    public void smsVerifyCodeCheck(NetRequestImpl requestImpl, Context context, Object object) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/common/smsVerifyCodeCheck", requestImpl, context, null, object);
    }

    @Override
    public void resetPassword(NetRequestImpl requestImpl, Context context, Object object) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/account/resetPassword", requestImpl, context, null, object);
    }
}
