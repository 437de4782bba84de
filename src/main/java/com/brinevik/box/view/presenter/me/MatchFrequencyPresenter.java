/*
 * Reads and saves the user's match frequency through the RequestUtil singleton: a GET parsed as
 * MatchFrequencyBean, and a POST of the caller's body.
 */
package com.brinevik.box.view.presenter.me;

import android.content.Context;

import com.brinevik.box.bean.MatchFrequencyBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.MatchFrequencyPresenterImpl;

public class MatchFrequencyPresenter implements MatchFrequencyPresenterImpl {
    @Override
    public void userMatchFrequency(NetRequestImpl requestImpl) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/user/userMatchFrequency/get", requestImpl, null, MatchFrequencyBean.class);
    }

    @Override
    public void saveUserMatchFrequency(NetRequestImpl requestImpl, Context context, Object postMatchFrequencyBean) {
        // The save passes null as the response class and forwards the Context, while the read
        // passes no Context.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/user/userMatchFrequency/save", requestImpl, context, null, postMatchFrequencyBean);
    }
}
