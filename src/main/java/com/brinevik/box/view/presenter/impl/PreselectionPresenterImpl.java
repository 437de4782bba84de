/*
 * Pre-selection list read for a long order id, and a pre-select post that also takes a Context.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;

public interface PreselectionPresenterImpl {
    void getPreSelectedList(NetRequestImpl netRequestImpl, long orderId);
    void preSelect(NetRequestImpl netRequestImpl, Context context, Object postPreSelectionBean);
}
