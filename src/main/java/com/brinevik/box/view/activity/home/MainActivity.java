/*
 * Hosts the four main tabs under a shared title and handles app-wide back-button exit. It also
 * runs the update check. While the stored UPLOAD flag is 0, onStart sends the current version code
 * to the release check. Success shows an update dialog when the reply marks a new release. The
 * dialog calls back into upLoad, which downloads the package, and onActivityResult installs it
 * when request code 1 returns with install permission granted.
 */
package com.brinevik.box.view.activity.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevik.box.R;
import com.brinevik.box.bean.NewReleaseBean;
import com.brinevik.box.bean.Tab;
import com.brinevik.box.bean.UploadBean;
import com.brinevik.box.clickListener.VersionUploadOnClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.MyFragmentTabHost;
import com.brinevik.box.custom.dialog.VersionUploadDialog;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.DownLoadManager;
import com.brinevik.box.utils.PackageUtil;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.fragment.BoxFragment;
import com.brinevik.box.view.fragment.HomeFragment;
import com.brinevik.box.view.fragment.LikeFragment;
import com.brinevik.box.view.fragment.MeFragment;
import com.brinevik.box.view.presenter.home.UploadPresenter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * FileName: MainActivity
 * Description: 主页面
 */
public class MainActivity extends BaseActivity implements VersionUploadOnClickListener {
    private List<Tab> mTabs;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long currentTime;
    private int currentTabPosition; // 当前Tab位置
    int item;
    private UploadPresenter mUploadPresenter;
    private VersionUploadDialog mVersionUploadDialog;
    /**
     * Set only in onStart when UPLOAD is 0. Success rebuilds the expected URL from its version and
     * client type.
     */
    private NewReleaseBean mNewReleaseBean;
    /**
     * Set by Success and read by upLoad for the download URL.
     */
    private UploadBean mUploadBean;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(MainActivity.this, R.layout.activity_main, null);
        //获取身份验证对象读取存储权限
        PackageUtil.verifyStoragePermissions(this);
        // Tab to open first, from the extra, or the home tab (0) when none is given.
        currentTabPosition = getIntent().getIntExtra(Constant.CURRENT_TAB_POSITION, 0);
        initView(view);
        return view;
    }

    @Override
    public void initData() throws Exception {
    }

    private void initView(View view) {
        TextView mCommonTitle = view.findViewById(R.id.commonTitle);
        MyFragmentTabHost mFragmentTabHost = view.findViewById(R.id.fragmentTabHost);
        // Tab fragments are placed in the flMain container through the support fragment manager.
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.flMain);
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);//去除tab之间的黑线
        mTabs = new ArrayList<>();
        mTabs.add(new Tab(new HomeFragment(), getResources().getString(R.string.home), R.drawable.selector_icon_home));
        mTabs.add(new Tab(new BoxFragment(), getResources().getString(R.string.box), R.drawable.selector_icon_box));
        mTabs.add(new Tab(new LikeFragment(), getResources().getString(R.string.like), R.drawable.selector_icon_like));
        mTabs.add(new Tab(new MeFragment(), getResources().getString(R.string.me), R.drawable.selector_icon_me));
        for (int i = 0; i < mTabs.size(); i++) {
            // Each tab is tagged with its title, so the tabId passed to onTabChanged is that
            // title.
            TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(mTabs.get(i).getTitle()).setIndicator(getTabItemView(i));
            mFragmentTabHost.addTab(tabSpec, mTabs.get(i).getFragment().getClass(), null);
        }
        mCommonTitle.setText(getResources().getString(R.string.home));
        mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The shared title follows the selected tab by showing its tag, which is its title
                // string.
                mCommonTitle.setText(tabId);
            }
        });
        mFragmentTabHost.setCurrentTab(currentTabPosition);  //设置选中tab
    }

    private View getTabItemView(int i) {
        View view = View.inflate(this, R.layout.tab_indicator, null);
        ImageView icon = view.findViewById(R.id.iv_main_icon);
        TextView title = view.findViewById(R.id.tv_main_title);
        icon.setImageResource(mTabs.get(i).getIcon());
        title.setText(mTabs.get(i).getTitle());
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. A press at 1500 ms closes every activity,
            // while one at 2500 ms only shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - currentTime) > 2000) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.on_return), Toast.LENGTH_SHORT).show();
                currentTime = System.currentTimeMillis();
            } else {
                finish();
                AppManager.getInstance().finishAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any non-zero UPLOAD value skips the release check.
        int version = (int) SPUtil.get(this, "UPLOAD", 0);
        if (version == 0) {
            mUploadPresenter = new UploadPresenter();
            mNewReleaseBean = new NewReleaseBean();
            mNewReleaseBean.setCurrVerNo(PackageUtil.getVersionCode(this));  //当前程序的版本号
            mNewReleaseBean.setClientType(2);  //类型 android=2
            // The reply reaches Success, which compares its URL with one built from this same
            // bean.
            mUploadPresenter.upload(this, mNewReleaseBean);
        }
        // The loading state ends whether or not a release check was sent.
        mLoadPager.checkData("");
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void upLoad() {
        ToastUtil.showToast("正在更新中...");
        //下载apk
        DownLoadManager.downLoadApk(mUploadBean.getDownloadUrl(), this);
        mVersionUploadDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                // For request code 1, on Android 8.0 and later the package is installed only if
                // the app may now request installs. Otherwise a failure toast is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (hasInstallPermission) {
                        DownLoadManager.installApk(this);
                    } else {
                        ToastUtil.showToast("更新失败中...");
                    }
                }
                break;
            }
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Only the reply for the exact version and client type sent in onStart is handled.
        if (url.equals("https://api.shop.example/api/v1/common/setting/newRelease?currVerNo=" + mNewReleaseBean.getCurrVerNo() + "&clientType=" + mNewReleaseBean.getClientType())) {
            mUploadBean = (UploadBean) object;
            int version = (int) SPUtil.get(this, "UPLOAD", 0);
            // UPLOAD is read again, so the dialog appears only when a new release is flagged and
            // the stored flag is still 0.
            if (1 == mUploadBean.getNewFlg() && version == 0) {
                //需要更新
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A dialog left open by an earlier start goes, so none stays behind.
                        if (mVersionUploadDialog != null) {
                            mVersionUploadDialog.dismiss();
                        }
                        mVersionUploadDialog = new VersionUploadDialog(MainActivity.this, R.style.DialogTheme, MainActivity.this, mUploadBean.getVerDesc());
                        mVersionUploadDialog.show();
                    }
                });
            }
        }
    }
}
