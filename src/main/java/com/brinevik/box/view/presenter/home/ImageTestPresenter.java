/*
 * Loads and saves the image-test and style-questionnaire data through RequestUtil. Reads are GETs,
 * and saves post the caller's list as the request body. Every call except getUserStyle passes a
 * null Context.
 */
package com.brinevik.box.view.presenter.home;

import android.content.Context;

import com.brinevik.box.bean.ImageTestBean;
import com.brinevik.box.bean.PostImageTestBean;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.bean.UserStyleBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.ImageTestPresenterImpl;

import java.util.List;

public class ImageTestPresenter implements ImageTestPresenterImpl {

    @Override
    public void getImageTest(NetRequestImpl netRequest) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/user/ImageTest/get", netRequest, null, ImageTestBean.class);
    }

    @Override
    public void saveImageTest(NetRequestImpl netRequest, List<PostImageTestBean> postImageTestBeanList) {
        // The list of answers is posted as the body, and the reply is parsed as
        // QuestionNumberBean.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/user/imageTest/save", netRequest, null, QuestionNumberBean.class, postImageTestBeanList);
    }

    @Override
    public void getQuestionNumber(NetRequestImpl netRequest) {
        // Reads the userStyle/list endpoint and parses the reply as QuestionNumberBean, the same
        // bean that saveImageTest returns.
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/user/userStyle/list", netRequest, null, QuestionNumberBean.class);
    }

    @Override
    public void getUserStyle(NetRequestImpl netRequest, String url, Context mContext) {
        // The caller supplies the full URL, and mContext is passed to RequestUtil.
        RequestUtil.getInstance().getRequest(url, netRequest, mContext , UserStyleBean.class);
    }

    @Override
    public void saveUserStyle(NetRequestImpl netRequest, List<?> answers) {
        // Posts the answers with no response class.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/user/userStyle/save", netRequest, null, null, answers);
    }
}
