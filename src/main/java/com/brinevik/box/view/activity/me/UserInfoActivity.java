/*
 * Shows the signed-in user's avatar and nickname. onStart asks SaveUserPresenter for the user info
 * with this activity as receiver, and the answer comes back through Success, which fills the views
 * on the main thread. Tapping the nickname opens SetNikeNameActivity with the current text.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevik.box.R;
import com.brinevik.box.bean.GetUserInfoBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.RoundImageView;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.SaveUserPresenter;

import java.io.UnsupportedEncodingException;

/***
 * 介 绍：个人信息页面，头像和昵称；点昵称去修改
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView mHead;
    private TextView mNickName;
    private SaveUserPresenter mSaveUserPresenter;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_user_info, null);
        setCommonTitle(view, getResources().getString(R.string.user_info));
        mHead = view.findViewById(R.id.head);
        mNickName = view.findViewById(R.id.nickName);
        mNickName.setOnClickListener(this);
        // Created along with the views; onStart relies on it being non-null.
        mSaveUserPresenter = new SaveUserPresenter();
        return view;
    }

    @Override
    public void initData() throws Exception {
    }

    /**
     * Loads on every start, so a nickname changed in SetNikeNameActivity shows on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mSaveUserPresenter.getUserInfo(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nickName) {
            Intent intent = new Intent(this, SetNikeNameActivity.class);
            // SetNikeNameActivity reads this key and treats "请设置昵称" as no nickname.
            intent.putExtra(Constant.NIKE_NAME, mNickName.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Only the user-info endpoint's answer is handled. Answers for any other URL are ignored,
        // and the object is cast to GetUserInfoBean only in this branch.
        if (url.equals("https://api.shop.example/api/v1/user/userInfo/get")) {
            GetUserInfoBean getUserInfoBean = (GetUserInfoBean) object;
            final String avatar = getUserInfoBean.getAvatar();
            final String nickName = getUserInfoBean.getNickName();
            // Success may be called off the main thread, so the view updates are posted to it;
            // avatar and nickName are final so the Runnable can capture them.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty nickname shows the placeholder text, which onClick later
                    // hands on unchanged.
                    if (nickName == null || nickName.isEmpty()) {
                        mNickName.setText(R.string.please_set_nike_name);
                    } else {
                        mNickName.setText(nickName);
                    }
                    // With no avatar the view keeps whatever image it already shows.
                    if (avatar != null) {
                        Glide.with(UserInfoActivity.this).load(avatar).into(mHead);
                    }
                    mLoadPager.checkData("");
                }
            });
        }
    }
}
