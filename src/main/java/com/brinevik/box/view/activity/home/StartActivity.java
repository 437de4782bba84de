/*
 * Shows a launch screen for one second, then opens the main screen or the login screen depending
 * on a stored login flag. createView inflates the layout, resets the stored "UPLOAD" value to 0
 * and schedules the routing step on a Handler. When the flag is true, the saved token is copied
 * into the shared Constant.ACCESS_TOKEN before MainActivity starts, so later requests can use it.
 */
package com.brinevik.box.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinevik.box.R;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.view.activity.me.LoginActivity;
import com.brinevik.box.view.base.BaseActivity;

public class StartActivity extends BaseActivity {

    @Override
    public View createView(Bundle savedInstanceState) {


        View view = View.inflate(this, R.layout.activity_start, null);
        // Runs on every launch, so whatever "UPLOAD" holds from an earlier session starts again at
        // 0.
        SPUtil.put(this, "UPLOAD", 0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The token is read on both branches but used only when the login flag is true; a
                // missing token reads as an empty string.
                String token = (String) SPUtil.get(StartActivity.this, "TOKEN", "");
                Boolean isLogin = (Boolean) SPUtil.get(StartActivity.this, Constant.IS_LOGIN, false);
                if (isLogin) {
                    Constant.ACCESS_TOKEN = token;
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                }
                // Finishing on both branches removes the launch screen from the back stack, so
                // Back from the next screen does not return here.
                finish();
            }
        }, 1000);


        // Android requires requestWindowFeature before the window content is set, so these two
        // calls stay ahead of handing the view back.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return view;
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

}
