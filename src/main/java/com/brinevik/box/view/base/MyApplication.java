/*
 * Runs at process start to set up services that other classes read through static fields: the
 * application context, a Qiniu UploadManager and the WeChat API handle. It then starts Baidu
 * statistics and Bugly crash reporting.
 */
package com.brinevik.box.view.base;

import android.app.Application;
import android.content.Context;

import com.baidu.mobstat.StatService;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {

    /**
     * Set first in onCreate so the setup below and later SPUtil calls in BaseFragment can use it.
     */
    public static Context appContext;
    public static IWXAPI mApi;
    public static UploadManager mUploadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        // 设置分块上传时每块的大小
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分块上传时，每块的大小
                .putThreshhold(1024 * 1024)   // 启用分块上传的阈值
                .connectTimeout(10)           // 链接超时
                .responseTimeout(60)          // 服务器响应超时
                .build();
        mUploadManager = new UploadManager(config);

        //微信Appid注册
        mApi = WXAPIFactory.createWXAPI(MyApplication.this, "YOUR_WECHAT_APP_ID", true);
        mApi.registerApp("YOUR_WECHAT_APP_ID");

        StatService.start(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }
}
