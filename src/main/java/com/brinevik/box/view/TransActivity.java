/*
 * Inflates the address layout as its content and loads no data, so each start calls the inherited
 * load pager's checkData directly instead of waiting on a request.
 */
package com.brinevik.box.view;

import android.os.Bundle;
import android.view.View;

import com.brinevik.box.R;
import com.brinevik.box.view.base.BaseActivity;

public class TransActivity extends BaseActivity {
    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_my_address, null);
        initView(view);
        return view;
    }

    @Override
    public void initData() throws Exception {

    }

    private void initView(View view) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }
}
