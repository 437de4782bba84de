/*
 * Fragment counterpart of BaseActivity: onCreateView returns a LoadPager that builds its content
 * with createView and loads data with initData, both supplied by the subclass. The NetRequestImpl
 * callbacks end in mLoadPager.checkData, and the error paths also report to Bugly. When
 * Constant.ACCESS_TOKEN is empty, Failure instead closes every activity, opens LoginActivity and
 * stores an empty token and a false login flag.
 */
package com.brinevik.box.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.LoadPager;
import com.brinevik.box.http.AppException;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.activity.me.LoginActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;

public abstract class BaseFragment extends Fragment implements NetRequestImpl {

    private TextView mCommonTitle;
    private ImageView mCommonFinish;

    /**
     * Recreated on every onCreateView, so it refers to the loader currently shown; callbacks use
     * it only after that.
     */
    public LoadPager mLoadPager;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // inflater and container are final so the anonymous LoadPager can pass them to createView.
        mLoadPager = new LoadPager(getContext()) {

            @Override
            public View createSuccessView() {
                return createView(inflater, container);
            }

            @Override
            protected void getData() throws Exception {
                initData();
            }
        };
        return mLoadPager;
    }

    /**
     * 创建加载成功后显示的界面
     */
    public abstract View createView(final LayoutInflater inflater, final ViewGroup container);

    /**
     * 请求网络
     */
    public abstract void initData() throws Exception;

    /**
     * Only sets the title text; unlike BaseActivity's version, the commonFinish icon is left as it
     * is.
     */
    public void setCommonTitle(View itemView, String strTitle) {
        mCommonTitle = itemView.findViewById(R.id.commonTitle);
        mCommonTitle.setText(strTitle);
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // The default only passes an empty string to checkData on the main thread; subclasses that
        // override Success must do this themselves, as BoxFragment does.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLoadPager.checkData("");
            }
        });
    }

    @Override
    public void Failure(Call call, IOException e) {
        CrashReport.postCatchedException(e);
        BuglyLog.e(Constant.BUGLY_LOG, "错误报告" + e);
        // An empty token sends the user back to login: all activities tracked by AppManager are
        // closed before LoginActivity starts, and the token and login flag are saved through
        // SPUtil.
        if (Constant.ACCESS_TOKEN.isEmpty()) {
            AppManager.getInstance().finishAllActivity();
            startActivity(new Intent(getContext(), LoginActivity.class));
            Constant.ACCESS_TOKEN = "";
            SPUtil.put(MyApplication.appContext, "TOKEN", Constant.ACCESS_TOKEN);
            SPUtil.put(MyApplication.appContext, Constant.IS_LOGIN, false);
        } else {
            // Here the loader gets null, unlike the empty string passed in the other callbacks.
            mLoadPager.checkData(null);
            new AppException(e);
        }
}

    @Override
    public void SuccessException(int code, String message, String url ) {
        BuglyLog.e(Constant.BUGLY_LOG, "错误报告" + message);
        mLoadPager.checkData("");
        new AppException(String.valueOf(code), getContext(), message, url, this);
        CrashReport.postCatchedException(new Exception(message));
    }

}
