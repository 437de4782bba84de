/*
 * One upload call taking a NetRequestImpl and an untyped body.
 */
package com.brinevik.box.view.presenter.impl;

import com.brinevik.box.http.NetRequestImpl;

public interface UploadPresenterImpl {
    void upload(NetRequestImpl netRequestImpl, Object object);
}
