/*
 * Shows and hides one app-wide loading dialog from any thread. Both the show and the dismiss are
 * posted to the main thread, so they run in the order they were called, and isExecution reads the
 * dialog's showing state directly.
 */
package com.brinevik.box.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brinevik.box.R;

public class LoadingUtil {
    private static LoadingUtil sLoadingUtil = new LoadingUtil();
    private Dialog loadingDialog;
    private LoadingUtil () {}
    public static LoadingUtil getInstance() {
        return sLoadingUtil;
    }
    public void loadingDialog (final Context context) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new Dialog and replaces the reference, so dismissLoading
                // reaches only the most recent one.
                loadingDialog = new Dialog(context, R.style.DialogTheme);
                View view = View.inflate(context, R.layout.view_loading, null);
                loadingDialog.setContentView(view);
                // Neither an outside touch nor the back key closes the dialog; only dismissLoading
                // does.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        });
    }

    public void dismissLoading () {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public boolean isExecution () {
        // Returns false before any dialog exists. Because showing is posted, it can still be false
        // right after loadingDialog returns.
        return loadingDialog == null ? false : loadingDialog.isShowing();
    }
}
