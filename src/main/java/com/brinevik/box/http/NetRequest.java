/*
 * Sends the app's signed HTTP requests through OkHttp and hands the decoded result to a
 * NetRequestImpl callback. The single instance sets up TLS once. Then dataGet and dataPost each
 * build a fresh client with that TLS setup, the shared hostname verifier and the logging
 * interceptor, add token, timestamp and MD5 signature headers, and enqueue the call. Their
 * callbacks parse a Result envelope and route it to Success, SuccessException or Failure, showing
 * a loading dialog around the call when a Context is supplied. The timestamp and signature fields
 * are rewritten by each of those calls and read again by get.
 */
package com.brinevik.box.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinevik.box.bean.AddressListBean;
import com.brinevik.box.bean.ImageTestBean;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.bean.RequestParametersBean;
import com.brinevik.box.bean.UserStyleBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.http.model.Result;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.LoadingUtil;
import com.brinevik.box.utils.Md5;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.view.base.MyApplication;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetRequest {

    /**
     * Created eagerly when the class loads, so the TLS setup in the constructor has already run
     * before getInstance first returns.
     */
    private static NetRequest sInstance = new NetRequest();
    /**
     * This one logging interceptor instance is added to every client the class builds.
     */
    private LoggerInterceptor mLoggerInterceptor = new LoggerInterceptor("LiKingBox", true);
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Overwritten by each dataGet and dataPost. The values are copied into the request headers
     * when the Request is built, so a later overwrite does not alter a call already enqueued.
     */
    private String mCurrentTime;
    private String mMd5;


    private NetRequest() {
        try {
            // platform default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first trust manager the factory returns. If any step here throws, the
            // trace is printed and both TLS fields stay null.
            mTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // No key managers are passed, so no client certificate is offered; server certificates
            // are checked by mTrustManager.
            sslContext.init(null, new X509TrustManager[]{mTrustManager}, new SecureRandom());
            mSslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NetRequest getInstance() {
        return sInstance;
    }

    /**
     * get 请求
     *
     * @param requestParametersBean 请求参数
     */
    public void dataGet(final RequestParametersBean requestParametersBean) {
        Log.d("LiKingBox", requestParametersBean.getUrl());
        // The loading dialog is shown only when a Context was supplied, and each dismiss below is
        // guarded by the same null check.
        final Context context = requestParametersBean.getContext();
        if (context != null) {
            LoadingUtil.getInstance().loadingDialog(context);
        }
        // The signature is the MD5 of the token followed by the millisecond timestamp string; for
        // example, token abc at time 123 hashes abc123. With a null or empty token the sign header
        // is empty.
        mCurrentTime = String.valueOf(System.currentTimeMillis());
        if (Constant.ACCESS_TOKEN != null && !Constant.ACCESS_TOKEN.equals("")) {
            mMd5 = Md5.md5(Constant.ACCESS_TOKEN + mCurrentTime);
        } else {
            mMd5 = "";
        }

        // Only an empty-string token combined with a stored login flag of true finishes all
        // activities, and the request is still sent afterwards.
        boolean isLogin = (boolean) SPUtil.get(MyApplication.appContext, Constant.IS_LOGIN, false);
        if (isLogin && "".equals(Constant.ACCESS_TOKEN)) {
            AppManager.getInstance().finishAllActivity();
        }
        // A new client is built for each call, with a 10-second connect timeout; all other
        // timeouts keep OkHttp defaults.
        OkHttpClient client = new OkHttpClient().newBuilder()//得到一个新的OkHttpClient ，并指定参数
                .sslSocketFactory(mSslSocketFactory,mTrustManager)
                .hostnameVerifier(mHostnameVerifier)
                .addInterceptor(mLoggerInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        final Request request = new Request.Builder()
                .get()
                .url(requestParametersBean.getUrl())
                .addHeader("access_token", Constant.ACCESS_TOKEN)
                .addHeader("access_timestamp", mCurrentTime)
                .addHeader("access_sign", mMd5)
                .build();
        // OkHttp runs these callbacks on a background dispatcher thread, so the NetRequestImpl
        // methods are called off the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requestParametersBean.getNetRequest().Failure(call, e);
                if (context != null) {
                    LoadingUtil.getInstance().dismissLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    Gson gson = new Gson();
                    Result result = gson.fromJson(body, Result.class);
                    if (context != null) {
                        LoadingUtil.getInstance().dismissLoading();
                    }
                    // When the body parses to null, for example an empty body, the caller gets no
                    // callback at all.
                    if (result != null) {
                        if (result.isSuccess()) {
                            Object data = result.getData();
                            // Null data is reported, as an empty string, only for one exact
                            // order-detail URL. Every other GET with null data ends without a
                            // callback.
                            if (data == null) {
                                if (requestParametersBean.getUrl().equals("https://api.shop.example/api/v1/order/latestOrderDetail")) {
                                    requestParametersBean.getNetRequest().Success("", requestParametersBean.getUrl());
                                }
                            } else if (data instanceof String) {
                                requestParametersBean.getNetRequest().Success("" + data, requestParametersBean.getUrl());
                            } else {
                                Class<?> aClass = requestParametersBean.gettClass();
                                // The untyped data is written back to JSON and parsed again so it
                                // can be read into the caller's bean type.
                                String data_string = new Gson().toJson(data);
                                Object object;
                                // A Class token cannot carry a List element type, so these URLs
                                // get explicit TypeTokens. The first uses equals and the rest use
                                // contains, so query strings still match, and the first matching
                                // branch wins.
                                if (requestParametersBean.getUrl().equals("https://api.shop.example/api/v1/user/ImageTest/get")) {
                                    object = gson.fromJson(data_string, new TypeToken<List<ImageTestBean>>() {
                                    }.getType());
                                } else if (requestParametersBean.getUrl().contains("https://api.shop.example/api/v1/user/userStyle/get?keys=")) {
                                    object = gson.fromJson(data_string, new TypeToken<List<UserStyleBean>>() {
                                    }.getType());
                                } else if (requestParametersBean.getUrl().contains("https://api.shop.example/api/v1/user/userStyle/list")) {
                                    object = gson.fromJson(data_string, new TypeToken<List<QuestionNumberBean>>() {
                                    }.getType());
                                } else if (requestParametersBean.getUrl().contains("https://api.shop.example/api/v1/user/addresses")) {
                                    object = gson.fromJson(data_string, new TypeToken<List<AddressListBean>>() {
                                    }.getType());
                                } else {
                                    // Any other URL is parsed as the single class given by
                                    // gettClass.
                                    object = gson.fromJson(data_string, aClass);
                                }
                                requestParametersBean.getNetRequest().Success(object, requestParametersBean.getUrl());
                            }
                        } else {
                            // A non-success envelope passes the server's code and message to the
                            // caller, along with the URL.
                            requestParametersBean.getNetRequest().SuccessException(result.getCode(), result.getMsg(), requestParametersBean.getUrl());
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, including one thrown from the caller's Success or
                    // SuccessException, is logged and reported to Bugly. Only the dialog is
                    // dismissed; Failure is not called.
                    Log.e("LiKingBox", "get --- :" + e + requestParametersBean.getUrl());
                    CrashReport.postCatchedException(e);
                    BuglyLog.e(Constant.BUGLY_LOG, "错误报告" + e);
                    if (context != null) {
                        LoadingUtil.getInstance().dismissLoading();
                    }
                }
            }
        });
    }

    /**
     * post 请求
     *
     * @param requestParametersBean 请求参数
     */
    public void dataPost(final RequestParametersBean requestParametersBean) {
        final Context context = requestParametersBean.getContext();
        if (context != null) {
            LoadingUtil.getInstance().loadingDialog(context);
        }
        mCurrentTime = String.valueOf(System.currentTimeMillis());
        if (Constant.ACCESS_TOKEN != null && !Constant.ACCESS_TOKEN.equals("")) {
            mMd5 = Md5.md5(Constant.ACCESS_TOKEN + mCurrentTime);
        } else {
            mMd5 = "";
        }

        boolean isLogin = (boolean) SPUtil.get(MyApplication.appContext, Constant.IS_LOGIN, false);
        if (isLogin && "".equals(Constant.ACCESS_TOKEN)) {
            AppManager.getInstance().finishAllActivity();
        }
        OkHttpClient client = new OkHttpClient().newBuilder()//得到一个新的OkHttpClient ，并指定参数
                .sslSocketFactory(mSslSocketFactory,mTrustManager)
                .addInterceptor(mLoggerInterceptor)
                .hostnameVerifier(mHostnameVerifier)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        RequestBody requestBody;
        // Every URL except the cancelUserUnpayOrder one gets a JSON body built from getObject.
        // That one sends a form field orderNumber built by string concatenation, so a null object
        // is sent as the text null.
        if (!"https://api.shop.example/api/v1/order/cancelUserUnpayOrder".equals(requestParametersBean.getUrl())) {
            requestBody = RequestBody.create(JSON, new Gson().toJson(requestParametersBean.getObject()));
        } else {
            FormBody.Builder formBody = new FormBody.Builder();
            requestBody = formBody.add("orderNumber", requestParametersBean.getObject() + "").build();
        }
        final Request request = new Request.Builder()
                .url(requestParametersBean.getUrl())
                .addHeader("access_token", Constant.ACCESS_TOKEN)
                .addHeader("access_timestamp", mCurrentTime)
                .addHeader("access_sign", mMd5)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // As for GET, the caller's Failure runs before the loading dialog is dismissed.
                requestParametersBean.getNetRequest().Failure(call, e);
                if (context != null) {
                    LoadingUtil.getInstance().dismissLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    Gson gson = new Gson();
                    // Unlike in GET, the dialog is dismissed before parsing, so the catch block
                    // may dismiss it a second time.
                    if (context != null) {
                        LoadingUtil.getInstance().dismissLoading();
                    }
                    Result result = gson.fromJson(body, Result.class);
                    if (result != null) {
                        if (result.isSuccess()) {
                            Object data = result.getData();
                            // Unlike in GET, null data is always delivered as Success with a null
                            // object.
                            if (data == null) {
                                requestParametersBean.getNetRequest().Success(null, requestParametersBean.getUrl());
                            } else if (data instanceof String) {
                                requestParametersBean.getNetRequest().Success("" + data, requestParametersBean.getUrl());
                            } else if (data instanceof Boolean) {
                                requestParametersBean.getNetRequest().Success(data, requestParametersBean.getUrl());
                            } else {
                                // Round-trips the data through JSON into gettClass's type, without
                                // the list special cases that dataGet has.
                                data = new Gson().toJson(result.getData());
                                Class<?> aClass = requestParametersBean.gettClass();
                                data = gson.fromJson((String) data, aClass);
                                requestParametersBean.getNetRequest().Success(data, requestParametersBean.getUrl());
                            }
                        } else {
                            requestParametersBean.getNetRequest().SuccessException(result.getCode(), result.getMsg(), requestParametersBean.getUrl());
                        }
                    }
                } catch (Exception e) {
                    // Handled the same way as the GET catch: logged, reported to Bugly and the
                    // dialog dismissed, with no Failure callback.
                    Log.e("LiKingBox", "post --- :" + e + requestParametersBean.getUrl());
                    BuglyLog.e(Constant.BUGLY_LOG, "错误报告" + e);
                    CrashReport.postCatchedException(e);
                    if (context != null) {
                        LoadingUtil.getInstance().dismissLoading();
                    }
                }
            }
        });
    }

    /**
     * Raw GET whose response is handled entirely by the given Callback, with no dialog and no
     * envelope parsing. It sends the current token but reuses the timestamp and signature left by
     * the last dataGet or dataPost, which are null before either has run.
     */
    public void get(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient().newBuilder()//得到一个新的OkHttpClient ，并指定参数
                .sslSocketFactory(mSslSocketFactory,mTrustManager)
                .hostnameVerifier(mHostnameVerifier)
                .addInterceptor(mLoggerInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("access_token", Constant.ACCESS_TOKEN)
                .addHeader("access_timestamp", mCurrentTime)
                .addHeader("access_sign", mMd5)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Delegates each check to the platform's default HttpsURLConnection verifier; this one
     * instance is passed to every client.
     */
    private HostnameVerifier mHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    /**
     * Both are set only in the constructor and shared by every client built here.
     */
    private SSLSocketFactory mSslSocketFactory;
    private X509TrustManager mTrustManager;
}
