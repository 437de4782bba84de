/*
 * Receives WeChat sign-in results: the SDK handler in MyApplication dispatches the launching
 * intent to onReq or onResp. The code from a successful auth response is exchanged over HTTP, and
 * the JSON is parsed into a WxBean and handed on the main thread to the listener set through
 * setWxUserInfo. Every path ends in finish().
 */
package com.brinevik.box.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinevik.box.bean.WxBean;
import com.brinevik.box.http.NetRequest;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.base.MyApplication;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * WeChat calls back here after a sign-in request. The code it returns is exchanged for the
 * access token and openid, which go to the callback LoginActivity registered.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static so that a listener set before WeChat is opened reaches this activity, which is a
     * separate instance the SDK starts.
     */
    private static WxUserInfo mWxUserInfo;

    public interface WxUserInfo {
        void getWxUserInfo(WxBean object);
    }

    public static void setWxUserInfo(WxUserInfo wxUserInfo) {
        mWxUserInfo = wxUserInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() returns the latest callback, not the one the
        // activity was created with.
        setIntent(intent);
        MyApplication.mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Non-auth responses and any error code, such as a cancelled or denied login, close the
        // screen without calling the listener.
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH || baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        String code = ((SendAuth.Resp) baseResp).code;
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&code="
                + code + "&grant_type=authorization_code";
        NetRequest.getInstance().get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network error the listener is not called either.
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread; the body is read once here and parsed before
                // switching to the main thread.
                final WxBean wxBean = new Gson().fromJson(response.body().string(), WxBean.class);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread because no listener may have been set.
                        if (mWxUserInfo != null) {
                            mWxUserInfo.getWxUserInfo(wxBean);
                        }
                        finish();
                    }
                });
            }
        });
    }
}
