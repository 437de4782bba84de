/*
 * Saves and reads the user's profile through RequestUtil. saveUserInfo posts the given object to
 * userInfo/save2 and parses the reply as GetTokenBean. getUserInfo fetches GetUserInfoBean from
 * the URL that MeFragment.Success matches to fill the name and avatar.
 */
package com.brinevik.box.view.presenter.home;

import android.content.Context;

import com.brinevik.box.bean.GetTokenBean;
import com.brinevik.box.bean.GetUserInfoBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.SaveUserPresenterImpl;

public class SaveUserPresenter implements SaveUserPresenterImpl {

    @Override
    public void saveUserInfo(NetRequestImpl netRequest, Context mContext, Object object) {
        // The object is sent as the body, and mContext is passed to RequestUtil.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/user/userInfo/save2", netRequest, mContext, GetTokenBean.class, object);
    }

    @Override
    public void getUserInfo(NetRequestImpl netRequest) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/user/userInfo/get", netRequest, null, GetUserInfoBean.class);
    }
}
