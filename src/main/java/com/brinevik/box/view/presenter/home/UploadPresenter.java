/*
 * Asks the newRelease endpoint about the caller's current version and client type, and parses the
 * reply as UploadBean.
 */
package com.brinevik.box.view.presenter.home;

import com.brinevik.box.bean.NewReleaseBean;
import com.brinevik.box.bean.UploadBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.view.presenter.impl.UploadPresenterImpl;

public class UploadPresenter implements UploadPresenterImpl {

    @Override
    public void upload(NetRequestImpl netRequest, Object object) {
        // object must be a NewReleaseBean, or the cast throws ClassCastException. Both values are
        // added to the query unencoded; for example, 3 and 1 give ...?currVerNo=3&clientType=1.
        NewReleaseBean newReleaseBean = (NewReleaseBean) object;
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/common/setting/newRelease?currVerNo=" + newReleaseBean.getCurrVerNo() + "&clientType=" + newReleaseBean.getClientType(), netRequest, null, UploadBean.class);
    }
}
