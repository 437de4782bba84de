/*
 * Match frequency read and save, implemented by MatchFrequencyPresenter; only saving takes a
 * Context and a body.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.http.NetRequestImpl;

public interface MatchFrequencyPresenterImpl {
    void userMatchFrequency(NetRequestImpl requestImpl);
    void saveUserMatchFrequency(NetRequestImpl requestImpl, Context context, Object postMatchFrequencyBean);
}
