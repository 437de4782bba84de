/*
 * Manages the user's photo album: fetches an upload token and the photo list, uploads local files
 * to Qiniu storage, and deletes photos by name. uploadPhoto needs a token and sends one upload per
 * path. Only an upload that succeeds and returns a name field leads to a photos/add request, whose
 * reply goes to netRequest. A failed upload, or a reply without a name, shows an error toast and
 * dismisses the shared loading indicator.
 */
package com.brinevik.box.view.presenter.home;

import android.content.Context;

import com.brinevik.box.bean.AddPhotoBean;
import com.brinevik.box.bean.GetPhotoBean;
import com.brinevik.box.bean.GetPhotoListBean;
import com.brinevik.box.bean.UploadTokenBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.DateUtil;
import com.brinevik.box.utils.LoadingUtil;
import com.brinevik.box.utils.RequestUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.MyApplication;
import com.brinevik.box.view.presenter.impl.MyPhotoView;
import com.brinevik.box.view.presenter.impl.RecentPhotoPresenterImpl;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mlxy.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentPhotoPresenter implements RecentPhotoPresenterImpl {

    private final MyPhotoView photoActivity;

    public RecentPhotoPresenter(MyPhotoView photoActivity) {
        this.photoActivity = photoActivity;
    }

    @Override
    public void getUploadToken(NetRequestImpl netRequest) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/common/imgsrv/qiniu/getUploadToken", netRequest, null, UploadTokenBean.class);
    }


    @Override
    public void getPhotoList(Context mContext,NetRequestImpl netRequest) {
        RequestUtil.getInstance().getRequest("https://api.shop.example/api/v1/user/userInfo/photos/list", netRequest,mContext, GetPhotoListBean.class);
    }

    @Override
    public void uploadPhoto(Context mContext,String token, List<String> paths, final NetRequestImpl netRequest) {
        // Runs one upload per path. An empty list starts no upload and calls nothing back.
        for (String path : paths) {
            File file = new File(path);
            // The object key is "volk-box-xcx/", then the current Unix time from DateUtil, then
            // the MD5 of the fixed text liking_box.png, then ".png". Only the time part changes
            // between calls.
            String md5 = DateUtil.getUnixTimeByCalendar() + MD5.encode("liking_box.png");
            final String key = "volk-box-xcx/" + md5 + ".png";

            Map<String, String> params = new HashMap<>();
            // These x: parameters travel with the upload, and x:name repeats the object key.
            params.put("x:name", "volk-box-xcx/" + md5 + ".png");
            params.put("x:type", "image");
            params.put("x:client", "volk-box-xcx");
            UploadOptions options = new UploadOptions(params, null, true, null, null);

            // The upload runs asynchronously, and its handler runs once when that one file's
            // upload finishes.
            MyApplication.mUploadManager.put(file, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    // On success, the name comes from the storage reply, not from the local key.
                    // It is posted as an AddPhotoBean to photos/add, with the GetPhotoBean reply
                    // going to netRequest. A reply without a name throws JSONException, which is
                    // handled like a failed upload.
                    if (info.isOK()) {
                        ToastUtil.showToast("上传图片成功");
                        try {
                            AddPhotoBean addPhotoBean = new AddPhotoBean();
                            String name = res.getString("name");
                            addPhotoBean.setName(name);

                            RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/user/userInfo/photos/add", netRequest, null, GetPhotoBean.class, addPhotoBean);

                        } catch (JSONException e) {
                            ToastUtil.showToast("上传图片异常！");
                            LoadingUtil.getInstance().dismissLoading();
                        }
                    } else {
                        ToastUtil.showToast("上传图片异常！");
                        LoadingUtil.getInstance().dismissLoading();
                    }
                }
            }, options);
        }
    }

    @Override
    public void deletePhoto(NetRequestImpl netRequest, Context mContext, String name) {
        AddPhotoBean addPhotoBean = new AddPhotoBean();
        addPhotoBean.setName(name);
        // Wraps the name in the same AddPhotoBean that the add request uses and posts it with
        // mContext.
        RequestUtil.getInstance().postRequest("https://api.shop.example/api/v1/user/userInfo/photos/delete", netRequest, mContext, GetPhotoBean.class, addPhotoBean);
    }
}
