package com.brinevik.box.view.presenter.impl;

import com.brinevik.box.http.NetRequestImpl;

/**
 * Fetches logistics for one order, keyed by its order number.
 */
public interface TrackingPresenterImpl {
    void logistics(NetRequestImpl netRequestImpl, String orderNumber);
}
