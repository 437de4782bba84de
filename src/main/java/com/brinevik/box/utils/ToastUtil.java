/*
 * Shows long toasts from any thread by posting to the main thread and reusing one Toast, so a new
 * message replaces the current text instead of stacking another toast.
 */
package com.brinevik.box.utils;

import android.widget.Toast;

import com.brinevik.box.view.base.MyApplication;

public class ToastUtil {
    private static Toast toast;

    public static void showToast(final String text) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The first call creates the toast with the application context; later calls only
                // change its text and show it again.
                if (toast == null) {
                    toast = Toast.makeText(MyApplication.appContext, text, Toast.LENGTH_LONG);
                } else {
                    toast.setText(text);
                }
                toast.show();
            }
        });
    }
}
