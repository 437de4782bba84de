/*
 * Implements the login calls as single RequestUtil requests against fixed endpoints. login and
 * checkUserExists post their bodies with the caller's Context, and getImageTest is a GET with no
 * Context, read as ImageTestBean.
 */
package com.brinevik.box.view.presenter.me;

import android.content.Context;

import com.brinevik.box.bean.GetTokenBean;
import com.brinevik.box.bean.ImageTestBean;
import com.brinevik.box.bean.ThreeLoginBean;
import com.brinevik.box.bean.ThreeLoginCheckUserExistsBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.LoginPresenterImpl;

public class LoginPresenter implements LoginPresenterImpl {
    @Override
    public void login(NetRequestImpl requestImpl, Context context, Object postLoginBean) {
        // The login reply is read as GetTokenBean.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/app/login", requestImpl,context, GetTokenBean.class,postLoginBean);
    }

    @Override
    public void getImageTest(NetRequestImpl requestImpl) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/user/ImageTest/get", requestImpl, null, ImageTestBean.class);
    }

    @Override
    public void threeLogin(NetRequestImpl requestImpl, Context context, Object getWXInfoBean) {
        // Unlike login and checkUserExists, this post hands RequestUtil null where the Context
        // goes; its reply is read as ThreeLoginBean.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/app/getWeixinInfo",requestImpl,null,ThreeLoginBean.class,getWXInfoBean);
    }

    @Override
    public void checkUserExists(NetRequestImpl requestImpl, Context context, Object postThreeLoginCheckUserExistsBean) {
        // The existence check's reply is read as ThreeLoginCheckUserExistsBean.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/common/checkUserExists",requestImpl,context,ThreeLoginCheckUserExistsBean.class,postThreeLoginCheckUserExistsBean);
    }
}
