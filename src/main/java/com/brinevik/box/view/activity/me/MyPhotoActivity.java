/*
 * Lets the user keep up to 6 personal photos: it loads them from the server, adds new ones from
 * camera or album, deletes one after a confirm dialog and opens a viewer on tap. TakePhoto drives
 * the picking: lifecycle, activity-result and permission callbacks are forwarded to it, and picked
 * images arrive in takeSuccess, which uploads them with the token fetched in initData. Every
 * server answer comes back to Success, chosen by URL. The list, delete and add answers set or
 * reload mStringList, which the 6-photo limit, the delete call and the viewer all read.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.brinevik.box.R;
import com.brinevik.box.adapter.MyPhotoAdapter;
import com.brinevik.box.bean.GetPhotoBean;
import com.brinevik.box.bean.GetPhotoListBean;
import com.brinevik.box.bean.UploadTokenBean;
import com.brinevik.box.clickListener.OutClickListener;
import com.brinevik.box.clickListener.PhotoClickListener;
import com.brinevik.box.custom.dialog.OutDialog;
import com.brinevik.box.custom.dialog.PhotoDialog;
import com.brinevik.box.http.AppException;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.CustomHelper;
import com.brinevik.box.utils.LoadingUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.RecentPhotoPresenter;
import com.brinevik.box.view.presenter.impl.MyPhotoView;
import com.brinevik.box.view.presenter.impl.RecentPhotoPresenterImpl;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyPhotoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener, PhotoClickListener, NetRequestImpl, MyPhotoView, OutClickListener {

    private MyPhotoAdapter mMyPhotoAdapter;
    private PhotoDialog mPhotoDialog;
    /**
     * Created on first use by getTakePhoto; go through that getter instead of this field.
     */
    private TakePhoto takePhoto;
    /**
     * Call held back while a runtime permission request is pending, so onRequestPermissionsResult
     * can resume it.
     */
    private InvokeParam invokeParam;
    /**
     * Set by removePhoto and read by confirmOut once the user confirms.
     */
    private int mPosition;
    /**
     * Set only by the getUploadToken answer and null until it arrives; takeSuccess passes it to
     * uploadPhoto.
     */
    private String mToken;
    private RecentPhotoPresenterImpl mRecentPhotoPresenter;
    /**
     * Holds server URLs after a list or delete answer, and the local compressed paths of the batch
     * between takeSuccess and the reload that follows the last add answer.
     */
    private List<String> mStringList;
    /**
     * Add answers received for the current upload batch; Success compares it with the batch size.
     */
    private int count;
    private OutDialog mOutDialog;

    @Override
    public View createView(Bundle savedInstanceState) {
        // Handed the saved bundle before anything else uses TakePhoto, so it can restore its own
        // state.
        getTakePhoto().onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_my_photo, null);
        setCommonTitle(view, getResources().getString(R.string.my_photo));
        initView(view);
        mStringList = new ArrayList<>();
        mRecentPhotoPresenter = new RecentPhotoPresenter(this);
        return view;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and album results come back here, and TakePhoto turns them into the takeSuccess,
        // takeFail or takeCancel calls.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView(View view) {
        RecyclerView mMyPhotoList = view.findViewById(R.id.myPhotoList);
        // Photos are laid out two per row.
        mMyPhotoList.setLayoutManager(new GridLayoutManager(this, 2));
        mMyPhotoAdapter = new MyPhotoAdapter(0, this);
        mMyPhotoList.setAdapter(mMyPhotoAdapter);
        mMyPhotoAdapter.setOnClickItemListener(new MyPhotoAdapter.OnClickListener() {
            @Override
            public void addPhoto() {
                // With 6 photos already listed the picker dialog is not opened, only a toast is
                // shown.
                if (mStringList.size() >= 6) {
                    ToastUtil.showToast("每人限上传6张照片");
                } else {
                    mPhotoDialog = new PhotoDialog(MyPhotoActivity.this, R.style.DialogTheme, MyPhotoActivity.this);
                    mPhotoDialog.getWindow().setGravity(Gravity.BOTTOM);
                    mPhotoDialog.show();
                }
            }

            @Override
            public void removePhoto(int position) {
                // Kept because the delete request is sent only later, from confirmOut.
                mPosition = position;
                mOutDialog = new OutDialog(MyPhotoActivity.this, R.style.DialogTheme, MyPhotoActivity.this, "确认删除图片?");
                mOutDialog.show();
            }

            @Override
            public void clickPhoto(int position) {
                Intent intent = new Intent(MyPhotoActivity.this, PhotoBrowseActivity.class);
                intent.putExtra("PHOTO_LOCATION", position);
                // Passes the whole list with the tapped index so the viewer can start at that
                // photo.
                intent.putExtra("PHOTO_LIST", (Serializable) mStringList);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() throws Exception {
        // Both requests go out together; an upload can only carry a token once the token answer
        // has arrived.
        mRecentPhotoPresenter.getUploadToken(this);
        mRecentPhotoPresenter.getPhotoList(this, this);
    }


    @Override
    public void takeSuccess(TResult result) {
        // The loading dialog stays up until the last add answer, Failure or SuccessException
        // dismisses it.
        LoadingUtil.getInstance().loadingDialog(this);
        ArrayList<TImage> mSelectPath = result.getImages();
        // The list now holds only the new batch, so its size is the number of add answers to wait
        // for.
        mStringList.clear();
        for (TImage tImage : mSelectPath) {
            mStringList.add(tImage.getCompressPath());
        }
        // A new batch counts its own answers, whatever an earlier batch left after a failed upload.
        count = 0;
        mRecentPhotoPresenter.uploadPhoto(this, mToken, mStringList, this);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Asks whether this TakePhoto call needs a runtime permission; on WAIT the call is saved
        // until the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes or drops the saved call according to the user's answer.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Bound through TakePhotoInvocationHandler so each TakePhoto call first passes the
            // permission check in invoke.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void photoClick(View view) {
        CustomHelper mCustomHelper = CustomHelper.of(view);
        // Remaining slots limit the pick: with 4 photos listed, at most 2 may be chosen.
        // photoClick passes true and albumClick false; the calls are otherwise the same.
        mCustomHelper.onClick(view, getTakePhoto(), 6 - mStringList.size(), true);
        mPhotoDialog.dismiss();
    }

    @Override
    public void albumClick(View view) {
        CustomHelper mCustomHelper = CustomHelper.of(view);
        mCustomHelper.onClick(view, getTakePhoto(), 6 - mStringList.size(), false);
        mPhotoDialog.dismiss();
    }

    @Override
    public synchronized void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/common/imgsrv/qiniu/getUploadToken":
                UploadTokenBean uploadTokenBean = (UploadTokenBean) object;
                mToken = uploadTokenBean.getToken();
                break;
            case "https://api.shop.example/api/v1/user/userInfo/photos/list":
                GetPhotoListBean getPhotoListBean = (GetPhotoListBean) object;
                // Replaces the list with the server's URLs, so the limit and the viewer count what
                // the server holds.
                mStringList = getPhotoListBean.getUrlList();
                mMyPhotoAdapter.addList(mStringList);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadPager.checkData("");
                        Log.d("notifyDataSetChang2ed", "" + mStringList.size());
                        mMyPhotoAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case "https://api.shop.example/api/v1/user/userInfo/photos/add":
                // Pre-increment: with 3 files, only the 3rd add response is acted on. The answers
                // can arrive out of order, so the list is then read afresh.
                if (mStringList.size() == ++count) {
                    LoadingUtil.getInstance().dismissLoading();
                    getPhotoList();
                    count = 0;
                }
                break;
            case "https://api.shop.example/api/v1/user/userInfo/photos/delete":
                GetPhotoBean getPhotoBean = (GetPhotoBean) object;
                // The delete answer carries the remaining photos, so the list is replaced without
                // a second request.
                mStringList = getPhotoBean.getPhotos();
                mMyPhotoAdapter.addList(mStringList);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyPhotoAdapter.notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void getPhotoList() {
        mRecentPhotoPresenter.getPhotoList(this, this);
    }

    @Override
    public void Failure(Call call, IOException e) {
        new AppException(e);
        // Dismissing here means a failed request never leaves the upload loading dialog on screen.
        LoadingUtil.getInstance().dismissLoading();
        mLoadPager.checkData("");
    }

    @Override
    public void SuccessException(int code, String msg, String url) {
        mLoadPager.checkData("");
        LoadingUtil.getInstance().dismissLoading();
        new AppException(String.valueOf(code), this, msg, url, this);
    }

    @Override
    public void confirmOut() {
        // Deletes the URL at the position stored by removePhoto.
        mRecentPhotoPresenter.deletePhoto(this, this, mStringList.get(mPosition));
        mOutDialog.dismiss();
    }
}
