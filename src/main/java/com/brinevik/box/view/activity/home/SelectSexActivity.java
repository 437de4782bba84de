/*
 * Makes the user pick a gender and saves it before the screen can be left. The close icon is
 * hidden and the back key swallowed, so the screen closes only through finish() when the save2
 * response arrives. The woman button sends gender 2 and the man button gender 1, through the same
 * presenter call with this activity as the callback.
 */
package com.brinevik.box.view.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brinevik.box.R;
import com.brinevik.box.bean.SaveUserInfoBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.SaveUserPresenter;
import com.brinevik.box.view.presenter.impl.SaveUserPresenterImpl;

import java.io.UnsupportedEncodingException;

public class SelectSexActivity extends BaseActivity implements View.OnClickListener, NetRequestImpl {
    private SaveUserPresenterImpl mSaveUserPresenter;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_select_sex, null);
        setCommonTitle(view, getResources().getString(R.string.select_sex));
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSaveUserPresenter = new SaveUserPresenter();
        Button mBtnWoman = view.findViewById(R.id.btnWoman);
        mBtnWoman.setOnClickListener(this);
        Button mBtnMan = view.findViewById(R.id.btnMan);
        mBtnMan.setOnClickListener(this);
        ImageView mCommonFinish = view.findViewById(R.id.commonFinish);
        // With the close icon hidden, no on-screen control closes the activity.
        mCommonFinish.setVisibility(View.GONE);
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnWoman:
                SaveUserInfoBean saveUserInfo = new SaveUserInfoBean();
                saveUserInfo.setGender(2);
                mSaveUserPresenter.saveUserInfo(this, this, saveUserInfo);
                break;
            case R.id.btnMan:
                SaveUserInfoBean saveUserInfoBean = new SaveUserInfoBean();
                saveUserInfoBean.setGender(1);
                mSaveUserPresenter.saveUserInfo(this, this, saveUserInfoBean);
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            // Only a success on this exact URL closes the screen; other responses leave it open.
            case "https://api.shop.example/api/v1/user/userInfo/save2":
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the default handling that
        // would close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
