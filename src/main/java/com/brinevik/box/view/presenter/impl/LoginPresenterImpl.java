/*
 * Login calls implemented by LoginPresenter: login, threeLogin, checkUserExists and getImageTest,
 * with request bodies passed as plain Object.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;

public interface LoginPresenterImpl {
    void login(NetRequestImpl requestImpl, Context context, Object postLoginBean);
    void threeLogin(NetRequestImpl requestImpl, Context context, Object getWXInfoBean);
    void checkUserExists(NetRequestImpl requestImpl, Context context, Object postThreeLoginCheckUserExistsBean);
    void getImageTest(NetRequestImpl requestImpl);
}
