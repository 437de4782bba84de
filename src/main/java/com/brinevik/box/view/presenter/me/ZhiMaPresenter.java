/*
 * Posts the ZhiMaBean to the createZhimaAuthUrl endpoint through RequestUtil, forwarding the
 * Context and passing null as the response class.
 */
package com.brinevik.box.view.presenter.me;

import android.content.Context;

import com.brinevik.box.bean.ZhiMaBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.ZhiMaPresenterImpl;

public class ZhiMaPresenter implements ZhiMaPresenterImpl {
    @Override
    public void getZhiMaUrl(NetRequestImpl netRequestImpl, ZhiMaBean zhiMaBean, Context context) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/user/createZhimaAuthUrl", netRequestImpl, context, null, zhiMaBean);
    }
}
