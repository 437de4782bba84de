/*
 * Shows the help page: createView inflates the layout, titles it with the use_help string and
 * loads a fixed remote page into its WebView.
 */
package com.brinevik.box.view.activity.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brinevik.box.R;
import com.brinevik.box.view.base.BaseActivity;

public class HelpCenterActivity extends BaseActivity {

    @Override
    public View createView(Bundle savedInstanceState) {
        View mRoot = View.inflate(this, R.layout.activity_help_center, null);
        setCommonTitle(mRoot,getResources().getString(R.string.use_help));
        WebView mWebView=mRoot.findViewById(R.id.webView);
        mWebView.loadUrl("https://wx2.app.example/box_static_files/help.html");
        return mRoot;
    }



    @Override
    public void initData() throws Exception {

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so mLoadPager.checkData is called again with an empty string
        // whenever the page returns to the foreground, since initData loads nothing.
        mLoadPager.checkData("");
    }
}
