/*
 * Image test and user style calls, each taking a NetRequestImpl; only getUserStyle takes a URL and
 * Context, and the two saves take lists, one typed and one of any element.
 */
package com.brinevik.box.view.presenter.impl;

import android.content.Context;

import com.brinevik.box.bean.PostImageTestBean;
import com.brinevik.box.http.NetRequestImpl;

import java.util.List;

public interface ImageTestPresenterImpl {
    void getQuestionNumber(NetRequestImpl requestImpl);
    void getImageTest(NetRequestImpl requestImpl);
    void getUserStyle(NetRequestImpl requestImpl, String url,Context context);
    void saveImageTest(NetRequestImpl requestImpl, List<PostImageTestBean> postImageTestBeans);
    void saveUserStyle(NetRequestImpl requestImpl, List<?> postSelfStyleBeans);
}
