/*
 * Settings screen offering password change, cache clearing, a version check with download, and
 * logout. Cache clearing and logout each open a confirmation dialog whose callback, confirm or
 * confirmOut, does the actual work. The version check sends a NewReleaseBean through
 * UploadPresenter. Success matches the reply by a URL rebuilt from that bean and shows
 * VersionUploadDialog when a newer version exists. The dialog's upLoad callback starts the
 * download, and onActivityResult installs the package once install permission is granted.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.bean.NewReleaseBean;
import com.brinevik.box.bean.UploadBean;
import com.brinevik.box.clickListener.InvitationClickListener;
import com.brinevik.box.clickListener.OutClickListener;
import com.brinevik.box.clickListener.VersionUploadOnClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.CleanDialog;
import com.brinevik.box.custom.dialog.OutDialog;
import com.brinevik.box.custom.dialog.VersionUploadDialog;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.DataCleanManager;
import com.brinevik.box.utils.DownLoadManager;
import com.brinevik.box.utils.PackageUtil;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.UploadPresenter;

import java.io.UnsupportedEncodingException;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener,
        InvitationClickListener, OutClickListener, VersionUploadOnClickListener {
    private TextView mCacheNumber;
    private TextView mAlterPassword;
    private RelativeLayout mRlClean;
    private RelativeLayout mCode;
    private Button mBtOutLogin;
    private CleanDialog mCleanDialog;
    private OutDialog mOutDialog;
    private VersionUploadDialog mVersionUploadDialog;
    private UploadPresenter mUploadPresenter;
    /**
     * Filled by Success and read later by upLoad for the download link.
     */
    private UploadBean mUploadBean;
    private NewReleaseBean mNewReleaseBean;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_setting, null);
        initView(view);
        setCommonTitle(view, getResources().getString(R.string.setting));
        return view;
    }

    private void initView(View view) {
        TextView versionName = view.findViewById(R.id.versionName);
        mCacheNumber = view.findViewById(R.id.cacheNumber);
        mAlterPassword = view.findViewById(R.id.alterPassword);
        mAlterPassword.setOnClickListener(this);
        mRlClean = view.findViewById(R.id.rlClean);
        mRlClean.setOnClickListener(this);
        mCode = view.findViewById(R.id.code);
        mCode.setOnClickListener(this);
        mBtOutLogin = view.findViewById(R.id.btOutLogin);
        mBtOutLogin.setOnClickListener(this);
        try {
            String size = DataCleanManager.getTotalCacheSize(this);
            // An empty cache reported as "0K" is shown as "0 M", the same text confirm sets after
            // clearing; if computing the size throws, the layout's default text stays.
            if ("0K".equals(size)) {
                mCacheNumber.setText("0 M");
            } else {
                mCacheNumber.setText(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionName.setText(PackageUtil.getVersionName(this));
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alterPassword:
                Intent intent = new Intent(this, EditPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.rlClean:
                mCleanDialog = new CleanDialog(this, R.style.DialogTheme, this, "是否清理缓存?");
                mCleanDialog.show();
                break;
            case R.id.code:
                // Storage permission is requested first, and the DownLoadManager success flag is
                // reset before each new check.
                PackageUtil.verifyStoragePermissions(this);
                DownLoadManager.statusSuccessful = false;
                // UPLOAD is set to 0 just before it is read, so the check below always passes and
                // the request is sent on every tap; Success reads the same 0 and shows the dialog
                // whenever an update exists.
                SPUtil.put(this, "UPLOAD", 0);
                int upload = (int) SPUtil.get(this, "UPLOAD", 0);
                if (upload == 0) {
                    mUploadPresenter = new UploadPresenter();
                    mNewReleaseBean = new NewReleaseBean();
                    // The current version code and client type 2 are sent; Success rebuilds the
                    // URL from these same two values to recognise the reply.
                    mNewReleaseBean.setCurrVerNo(PackageUtil.getVersionCode(this));
                    mNewReleaseBean.setClientType(2);
                    mUploadPresenter.upload(this, mNewReleaseBean);
                }
                break;
            case R.id.btOutLogin:
                mOutDialog = new OutDialog(this, R.style.DialogTheme, this, "确认退出登录?");
                mOutDialog.show();
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // The URL must match exactly, so with version code 5 a reply is handled only if its URL
        // carries currVerNo 5 and clientType 2.
        if (url.equals("https://api.shop.example/api/v1/common/setting/newRelease?currVerNo=" + mNewReleaseBean.getCurrVerNo() + "&clientType=" + mNewReleaseBean.getClientType())) {
            mUploadBean = (UploadBean) object;
            int upload = (int) SPUtil.get(this, "UPLOAD", 0);
            // A new-flag of 1 means an update exists; any other value only toasts that the app is
            // already current.
            if (1 == mUploadBean.getNewFlg()) {
                if (upload == 0) {
                    // The dialog is built inside ThreadUtil.runOnMainThread so it is created on
                    // the UI thread, whichever thread delivers Success.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mVersionUploadDialog = new VersionUploadDialog(SettingActivity.this, R.style.DialogTheme, SettingActivity.this, mUploadBean.getVerDesc());
                            mVersionUploadDialog.show();
                        }
                    });
                }
            } else {
                ToastUtil.showToast("已经是最新版本");
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void upLoad() {
        ToastUtil.showToast("正在更新中...");
        DownLoadManager.downLoadApk(mUploadBean.getDownloadUrl(), this);
        mVersionUploadDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 on API 26 and above, this installs the downloaded package through
        // DownLoadManager if the app may now request package installs, and otherwise shows a
        // failure toast; on older versions nothing happens here.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                if (hasInstallPermission) {
                    DownLoadManager.installApk(this);
                } else {
                    ToastUtil.showToast("更新失败中...");
                }
            }
        }
    }

    @Override
    public void confirm() {
        DataCleanManager.clearAllCache(this);
        mCacheNumber.setText("0 M");
        mCleanDialog.dismiss();
    }

    @Override
    public void confirmOut() {
        Constant.ACCESS_TOKEN = "";
        SPUtil.put(SettingActivity.this, "TOKEN", "");
        SPUtil.put(SettingActivity.this, Constant.IS_LOGIN, false);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        AppManager.getInstance().finishAllActivity();
        mOutDialog.dismiss();
    }
}
