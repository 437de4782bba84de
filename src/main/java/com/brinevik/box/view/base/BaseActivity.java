/*
 * Gives screens a load-then-show frame: onCreate registers the activity with AppManager, locks
 * portrait, colors the status bar and makes a LoadPager the whole content view. The LoadPager gets
 * the subclass's content from createView and its data from initData. The NetRequestImpl error
 * callbacks report to Bugly and then call mLoadPager.checkData. A response must therefore not
 * arrive before onCreate has set mLoadPager.
 */
package com.brinevik.box.view.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.LoadPager;
import com.brinevik.box.http.AppException;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.AppManager;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;

public abstract class BaseActivity extends AppCompatActivity implements NetRequestImpl {

    /**
     * Set in onCreate and null before it; both error callbacks below call checkData on it.
     */
    public LoadPager mLoadPager;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.getInstance().addActivity(this);
        //竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 写入Activity的布局向下。这可以在样式中设置
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 设置状态栏颜色
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        // setStatusBarColor only takes effect with this flag set and the translucent flag cleared,
        // as done just above.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // savedInstanceState is final so the anonymous LoadPager can hand it to createView when it
        // builds the success view.
        mLoadPager = new LoadPager(this) {

            @Override
            public View createSuccessView() {
                return createView(savedInstanceState);
            }

            @Override
            protected void getData() throws Exception {
                initData();
            }
        };
        setContentView(mLoadPager);
    }

    public abstract View createView(Bundle savedInstanceState);

    public abstract void initData() throws Exception;

    /**
     * itemView must contain commonTitle and commonFinish views; the finish icon is made visible
     * and closes this activity when tapped.
     */
    public void setCommonTitle(View itemView, String strTitle) {
        TextView mCommonTitle = itemView.findViewById(R.id.commonTitle);

        mCommonTitle.setText(strTitle);

        ImageView mCommonFinish = itemView.findViewById(R.id.commonFinish);
        mCommonFinish.setVisibility(View.VISIBLE);
        //关闭当前界面
        mCommonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {

    }

    @Override
    public void Failure(Call call, IOException exception) {
        BuglyLog.e(Constant.BUGLY_LOG, "错误报告" + exception);
        CrashReport.postCatchedException(exception);
        new AppException(exception);
        mLoadPager.checkData("");
    }

    @Override
    public void SuccessException(int code, String message, String url) {
        BuglyLog.e(Constant.BUGLY_LOG, "错误报告" + message);
        mLoadPager.checkData("");
        new AppException(String.valueOf(code), this, message, url, this);
        CrashReport.postCatchedException(new Exception(message));
    }

}
