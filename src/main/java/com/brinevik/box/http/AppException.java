/*
 * Turns failures into user-facing toasts. One constructor picks a message from a transport or
 * parsing exception's type. The other reacts to a server error code. For code 9004 it also resets
 * the stored token and login flag, finishes every activity and opens the login screen.
 */
package com.brinevik.box.http;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonParseException;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.activity.me.LoginActivity;
import com.brinevik.box.view.base.MyApplication;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 异常处理
 */

public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
    }

    /**
     * The IOException branch must stay after the UnknownHostException, ConnectException and
     * SocketTimeoutException checks, because all three are IOException subclasses and would
     * otherwise get the generic message. JsonParseException is not an IOException, so its position
     * does not matter.
     */
    public AppException(Exception e) {
        if (e instanceof UnknownHostException) {
            ToastUtil.showToast("网络异常");
        } else if (e instanceof ConnectException) {
            ToastUtil.showToast("网络异常");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtil.showToast("连接超时，请检查网络设置");
        } else if (e instanceof JsonParseException) {
            ToastUtil.showToast("服务器错误，请重试");
        } else if (e instanceof IOException) {
            ToastUtil.showToast("快刷新一下试试");
        } else {
            ToastUtil.showToast(e + "");
        }
    }
    public AppException(String code,Context context, final String msg,String url,NetRequestImpl netRequest) {
        // The code becomes the exception message; a null code would make the string switch throw
        // NullPointerException.
        super(code);
        switch (code) {
            case "9004":
                // The token is set to a fixed marker, so further 9004 responses that arrive before
                // a new login skip the reset and do not open the login screen again.
                if (!"*-*".equals(Constant.ACCESS_TOKEN)){
                    Constant.ACCESS_TOKEN = "*-*";
                    SPUtil.put(MyApplication.appContext,"TOKEN", Constant.ACCESS_TOKEN);
                    SPUtil.put(MyApplication.appContext, Constant.IS_LOGIN,false);
                    AppManager.getInstance().finishAllActivity();
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case "5003":
                ToastUtil.showToast(msg);
                break ;
            case "5020":
                break ;
            case "5300":
                break ;
            case "-1":
                ToastUtil.showToast("服务器错误，请重试");
                break ;
            default:
                ToastUtil.showToast(msg);
                break ;
        }
    }
}
