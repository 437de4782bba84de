/*
 * One call taking a ZhiMaBean and a Context, implemented by ZhiMaPresenter.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.bean.ZhiMaBean;
import com.brinevik.box.http.NetRequestImpl;

public interface ZhiMaPresenterImpl {
    void getZhiMaUrl(NetRequestImpl netRequestImpl, ZhiMaBean zhiMaBean, Context context);
}
