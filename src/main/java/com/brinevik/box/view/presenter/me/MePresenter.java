/*
 * Fetches the account home data with one GET through RequestUtil, reading it as UserInfoBean and
 * passing null where a Context goes.
 */
package com.brinevik.box.view.presenter.me;

import com.brinevik.box.bean.UserInfoBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.MePresenterImpl;

public class MePresenter implements MePresenterImpl {
    @Override
    public void userInfo(NetRequestImpl requestImpl) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/account/home", requestImpl, null, UserInfoBean.class);
    }
}
