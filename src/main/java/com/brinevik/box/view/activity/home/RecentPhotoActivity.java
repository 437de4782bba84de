/*
 * Lets the user keep up to three recent photos on the server. It shows the stored list in a
 * three-column grid, adds photos from the camera or album and uploads them, deletes one after
 * confirmation, and moves on to CollocationActivity on submit. initData requests an upload token
 * and, 500 ms later, the stored photo list; Success then routes each response by its exact URL.
 * Picking goes through the TakePhoto library, whose instance is built lazily and also gets the
 * activity's state, result and permission callbacks. imageList is shared by all these paths: it
 * holds the server list after a list or delete response, but only the newly picked paths while an
 * upload is running.
 */
package com.brinevik.box.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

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
import com.brinevik.box.view.activity.box.CollocationActivity;
import com.brinevik.box.view.activity.me.PhotoBrowseActivity;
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

public class RecentPhotoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener, PhotoClickListener, View.OnClickListener, NetRequestImpl, MyPhotoView, OutClickListener {
    private RecentPhotoPresenterImpl mRecentPhotoPresenter;
    /**
     * Created on first use by getTakePhoto, wrapped in a proxy bound to this activity for
     * permission checks.
     */
    private TakePhoto takePhoto;
    /**
     * Holds a call whose permission check returned WAIT, so onRequestPermissionsResult can pass it
     * back to PermissionManager.
     */
    private InvokeParam invokeParam;
    private RecyclerView mPhotoList;
    private MyPhotoAdapter mMyPhotoAdapter;
    private PhotoDialog mPhotoDialog;
    private OutDialog mOutDialog;
    private List<String> imageList;
    /**
     * Set only by the upload-token response; uploadPhoto uses whatever it holds at that moment.
     */
    private String mToken;
    /**
     * Counts the add-photo responses received for the current batch.
     */
    private int count;
    private Button mBtnSubmit;
    private CustomHelper mCustomHelper;
    /**
     * Grid index chosen in removePhoto, read later by confirmOut to pick the photo to delete.
     */
    private int mPosition;

    @Override
    public View createView(Bundle savedInstanceState) {
        // Hands the saved state to TakePhoto before the view is built. onSaveInstanceState and
        // onActivityResult below forward their events to the same instance.
        getTakePhoto().onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_aecent_photo, null);
        setCommonTitle(view, getResources().getString(R.string.recent_photo));
        initView(view);
        imageList = new ArrayList<>();
        mCustomHelper = CustomHelper.of(view);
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
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView(View view) {
        mPhotoList = view.findViewById(R.id.photoList);
        mPhotoList.setLayoutManager(new GridLayoutManager(this, 3));
        mMyPhotoAdapter = new MyPhotoAdapter(1, this);
        mPhotoList.setAdapter(mMyPhotoAdapter);
        mMyPhotoAdapter.setOnClickItemListener(new MyPhotoAdapter.OnClickListener() {
            @Override
            public void addPhoto() {
                // The limit of three is checked against imageList, which holds the stored photos
                // after a list response.
                if (imageList.size() >= 3) {
                    ToastUtil.showToast("每人限上传3张照片");
                } else {
                    //添加图片
                    mPhotoDialog = new PhotoDialog(RecentPhotoActivity.this, R.style.DialogTheme, RecentPhotoActivity.this);
                    mPhotoDialog.getWindow().setGravity(Gravity.BOTTOM);
                    mPhotoDialog.show();
                }
            }

            @Override
            public void removePhoto(int position) {
                 //删除图片
                mPosition=position;
                mOutDialog = new OutDialog(RecentPhotoActivity.this, R.style.DialogTheme, RecentPhotoActivity.this, "确认删除图片?");
                mOutDialog.show();
            }

            @Override
            public void clickPhoto(int position) {
                Intent intent = new Intent(RecentPhotoActivity.this, PhotoBrowseActivity.class);
                intent.putExtra("PHOTO_LOCATION", position);
                // The list is passed as Serializable, so the browser gets the URLs as they stand
                // at the time of the tap.
                intent.putExtra("PHOTO_LIST", (Serializable) imageList);
                startActivity(intent);
            }
        });
        mBtnSubmit = view.findViewById(R.id.btnSubmit);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        //获取七牛云token
        mRecentPhotoPresenter.getUploadToken(this);
        getPhotoList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

    @Override
    public void takeSuccess(TResult result) {
        // The loading dialog opened here is closed when the last upload response arrives, or by
        // either error callback.
        LoadingUtil.getInstance().loadingDialog(this);
        ArrayList<TImage> mSelectPath = result.getImages();
        //清空后放入新选择的图片
        imageList.clear();
        for (TImage tImage : mSelectPath) {
            imageList.add(tImage.getCompressPath());
        }
        // A new batch counts its own answers, whatever an earlier batch left after a failed upload.
        count = 0;
        // imageList now holds only the picked paths, which is what the add-photo case compares
        // count against.
        mRecentPhotoPresenter.uploadPhoto(this, mToken, imageList, this);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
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
        // Passes the stored param back so PermissionManager can finish the call that was waiting
        // for this result.
        PermissionManager.handlePermissionsResult(RecentPhotoActivity.this, type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void photoClick(View view) {
        // The third argument is the number of free slots, so with one stored photo the picker is
        // offered 2.
        mCustomHelper.onClick(view, getTakePhoto(), 3 - imageList.size(), true);
        mPhotoDialog.dismiss();
    }

    @Override
    public void albumClick(View view) {
        mCustomHelper.onClick(view, getTakePhoto(), 3 - imageList.size(), false);
        mPhotoDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Submit uploads nothing itself; photos are sent as soon as they are picked.
                startActivity(new Intent(this, CollocationActivity.class));
                finish();
                break;
        }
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
                // The server's list replaces imageList, undoing the picked-paths list left by
                // takeSuccess.
                imageList = getPhotoListBean.getUrlList();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyPhotoAdapter.addList(imageList);
                        mMyPhotoAdapter.addType(1);
                        mMyPhotoAdapter.notifyDataSetChanged();

                    }
                });
                break;
            case "https://api.shop.example/api/v1/user/userInfo/photos/add":
                // count is incremented before the comparison. With 2 picked images, the first
                // response gives 1 and is skipped. The second gives 2, so the list is read afresh
                // (the answers can arrive out of order) and count resets to 0.
                if (imageList.size() == ++count) {
                    LoadingUtil.getInstance().dismissLoading();
                    mRecentPhotoPresenter.getPhotoList(this, this);
                    count = 0;
                }
                break;
            case "https://api.shop.example/api/v1/user/userInfo/photos/delete":
                GetPhotoBean getPhotoBean = (GetPhotoBean) object;
                // The delete response carries the remaining photos, which become the new list.
                imageList = getPhotoBean.getPhotos();
                mMyPhotoAdapter.addList(imageList);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyPhotoAdapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    @Override
    public void getPhotoList() {
        // The delay sends the list request after the token request that initData issues just
        // before it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecentPhotoPresenter.getPhotoList(RecentPhotoActivity.this, RecentPhotoActivity.this);
            }
        }, 500);
    }

    @Override
    public void Failure(Call call, IOException e) {
        new AppException(e);
        // Both error paths close the loading dialog, so a failed upload or request does not leave
        // it showing.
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
        // Deletes the photo at the position saved by removePhoto, using the URL currently in
        // imageList.
        mRecentPhotoPresenter.deletePhoto(this,this,imageList.get(mPosition));
        mOutDialog.dismiss();
    }
}
