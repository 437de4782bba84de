/*
 * Shows a fixed remote about page in a WebView under the common title bar; it loads no data of its
 * own, and initData is empty.
 */
package com.brinevik.box.view.activity.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brinevik.box.R;
import com.brinevik.box.view.base.BaseActivity;

public class AboutUsActivity extends BaseActivity{

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_about_us,null);
        initView(view);
        setCommonTitle(view,getResources().getString(R.string.about_my));
        return view;
    }

    private void initView(View view) {
        WebView mWebView = view.findViewById(R.id.webView);
        mWebView.loadUrl("https://app.example/box_static_files/about.html");//访问网页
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
