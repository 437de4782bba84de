/*
 * Implements the address calls by handing fixed endpoint URLs to the RequestUtil singleton.
 * Listing uses a GET, while adding, editing and deleting use POSTs. List, add and edit replies are
 * all read as AddressListBean. Delete passes no response class and sends an empty string body,
 * carrying the id in the path instead.
 */
package com.brinevik.box.view.presenter.me;

import android.content.Context;

import com.brinevik.box.bean.AddressListBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.presenter.impl.AddressPresenterImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddressPresenter implements AddressPresenterImpl {
    @Override
    public void getAddressList(NetRequestImpl netRequestImpl, Context context) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/user/addresses", netRequestImpl, context, AddressListBean.class);
    }

    @Override
    public void saveAddress(NetRequestImpl netRequestImpl, Context context, Object postSaveAddressBean) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/user/address/add", netRequestImpl, context, AddressListBean.class, postSaveAddressBean);
    }

    @Override
    public void removeAddress(NetRequestImpl netRequestImpl, Context context, String addressId) {
        String encodedAddressId = null;
        try {
            // addressId becomes a path segment, so it is form-encoded first: "a b" becomes "a+b"
            // and "a/b" becomes "a%2Fb". A null id throws NullPointerException here.
            encodedAddressId = URLEncoder.encode(addressId, "utf-8");
            String url = "https://api.shop.example/api/v1/user/address/" + encodedAddressId + "/delete";
            RequestUtil.getInstance().postRequest(url, netRequestImpl, context, null, "");
        } catch (UnsupportedEncodingException e) {
            // "utf-8" is a charset every Java platform must support, so this branch is not
            // expected to run; if it did, the exception text is shown as a toast and no request is
            // sent.
            ToastUtil.showToast(e + "");
        }


    }

    @Override
    public void editAddress(NetRequestImpl netRequestImpl, Context context, Object postEditAddressBean) {
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/user/address/edit", netRequestImpl, context, AddressListBean.class, postEditAddressBean);
    }
}
