/*
 * Single call for the account home data, implemented by MePresenter.
 */
package com.brinevik.box.view.presenter.impl;

import com.brinevik.box.http.NetRequestImpl;

public interface MePresenterImpl {
    void userInfo(NetRequestImpl requestImpl);
}
