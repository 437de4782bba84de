/*
 * Address calls implemented by AddressPresenter: list, add, edit and delete, each with a
 * NetRequestImpl and a Context; delete names the address by a String id.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;

public interface AddressPresenterImpl {
    void getAddressList(NetRequestImpl netRequestImpl, Context context);
    void saveAddress(NetRequestImpl netRequestImpl, Context context, Object object);
    void removeAddress(NetRequestImpl netRequestImpl, Context context, String addressId);
    void editAddress(NetRequestImpl netRequestImpl, Context context, Object object);
}
