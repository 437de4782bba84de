/*
 * Read and save of user info; only saving takes a Context and a body.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;

public interface SaveUserPresenterImpl {
    void getUserInfo(NetRequestImpl netRequestImpl);
    void saveUserInfo(NetRequestImpl netRequestImpl, Context context, Object postEditUserInfoBean);
}
