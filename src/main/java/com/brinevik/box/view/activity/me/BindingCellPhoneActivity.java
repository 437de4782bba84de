/*
 * Binds a phone number to a profile from a third-party login, showing the avatar and nickname
 * passed as extras. Tapping the code label validates the number, starts a 60-second countdown and
 * requests an SMS code. Tapping Next validates the inputs and sends the code for checking. Success
 * then branches on the request URL. A valid code leads to a user-exists check. An existing user is
 * registered with the third-party ids kept in SPUtil. A new user goes to SetPasswordActivity. A
 * successful registration stores the token and login flag, clears the stored profile and opens the
 * main screen.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brinevik.box.R;
import com.brinevik.box.bean.CheckUserExistsBean;
import com.brinevik.box.bean.PhoneVerifyCodeBean;
import com.brinevik.box.bean.RegisterBean;
import com.brinevik.box.bean.ThreeLoginCheckUserExistsBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.RoundImageView;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.CheckUtil;
import com.brinevik.box.utils.MyCountDownTimer;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.RegisterPresenterImpl;
import com.brinevik.box.view.presenter.me.LoginPresenter;
import com.brinevik.box.view.presenter.me.RegisterPresenter;

import java.io.UnsupportedEncodingException;

public class BindingCellPhoneActivity extends BaseActivity implements View.OnClickListener {


    private Button mBtNext;
    private TextView mTvAuthCode;
    /**
     * Declared as the impl type but assigned a RegisterPresenter in createView; both the code
     * request and the verify and register calls go through it.
     */
    private RegisterPresenterImpl mRegisterPresenter;
    private LoginPresenter mLoginPresenter;
    private RoundImageView mHead;
    private TextView mName;
    private EditText mEdPhoneNumber;
    private EditText mEdAuthCode;
    private MyCountDownTimer mCountDownTimer;
    /**
     * mCode and mPhoneNumber are captured when Next is tapped and reused by the later callbacks,
     * so edits made after that tap are not sent.
     */
    private String mCode;
    private String mPhoneNumber;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_binding_cell_phone, null);
        setCommonTitle(view, getResources().getString(R.string.binding_cell_phone));
        String avatar = getIntent().getStringExtra(Constant.AVATAR);
        String nickName = getIntent().getStringExtra(Constant.NICK_NAME);
        initView(view, avatar, nickName);
        mRegisterPresenter = new RegisterPresenter();
        mLoginPresenter = new LoginPresenter();
        return view;
    }

    private void initView(View view, String avatar, String nickName) {
        mHead = view.findViewById(R.id.head);
        // Glide delivers the image to a SimpleTarget, and the drawable is set by hand once it is
        // ready instead of being bound to the view directly.
        Glide.with(this).load(avatar).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                mHead.setImageDrawable(resource);
            }
        });
        mName = view.findViewById(R.id.name);
        mName.setText(nickName);
        mEdPhoneNumber = view.findViewById(R.id.edPhoneNumber);
        mEdAuthCode = view.findViewById(R.id.edAuthCode);
        mTvAuthCode = view.findViewById(R.id.tvAuthCode);
        mTvAuthCode.setOnClickListener(this);
        mBtNext = view.findViewById(R.id.btNext);
        mBtNext.setOnClickListener(this);
        // Counts down 60 000 ms in 1 000 ms ticks and is given the code label, so that label shows
        // the countdown.
        mCountDownTimer = new MyCountDownTimer(60 * 1000, 1000, mTvAuthCode);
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
            case R.id.btNext:
                mCode = mEdAuthCode.getText().toString().trim();
                mPhoneNumber = mEdPhoneNumber.getText().toString().trim();
                // The checks run in order (empty number, invalid format, empty code), and each
                // shows a toast and returns before any request is sent.
                if (mPhoneNumber.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_phone));
                    return;
                }
                if (CheckUtil.isInvalidMobile(mPhoneNumber)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_ok_phone));
                    return;
                }
                if (mCode.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_codes));
                    return;
                }

                PhoneVerifyCodeBean verifyCodeBean = new PhoneVerifyCodeBean();
                verifyCodeBean.setVerifyCode(mCode);
                verifyCodeBean.setPhoneNumber(mPhoneNumber);
                // Uses the same "USER_REGISTER" type as the code request below, so the server
                // checks the code against that request.
                verifyCodeBean.setSmsType("USER_REGISTER");
                mRegisterPresenter.smsVerifyCodeCheck(this, this, verifyCodeBean);
                break;
            case R.id.tvAuthCode:
                String phoneNumber = mEdPhoneNumber.getText().toString().trim();
                if (phoneNumber.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_phone));
                    return;
                }
                if (CheckUtil.isInvalidMobile(phoneNumber)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_ok_phone));
                    return;
                }
                // The countdown starts before the code request is sent, so the label counts down
                // whatever the response is.
                mCountDownTimer.start();
                mEdAuthCode.requestFocus();
                PhoneVerifyCodeBean phoneVerifyCodeBean = new PhoneVerifyCodeBean();
                phoneVerifyCodeBean.setPhoneNumber(phoneNumber);
                phoneVerifyCodeBean.setSmsType("USER_REGISTER");
                mRegisterPresenter.getPhoneVerifyCode(phoneVerifyCodeBean, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/common/smsVerifyCodeCheck":
                // The check response arrives as a boolean; only true moves on to the user-exists
                // check, and false shows an error toast.
                boolean isOk = (boolean) object;
                if (isOk) {
                    CheckUserExistsBean checkUserExistsBean = new CheckUserExistsBean();
                    checkUserExistsBean.setPhoneNumber(mPhoneNumber);
                    mLoginPresenter.checkUserExists(this, this, checkUserExistsBean);
                } else {
                    ToastUtil.showToast("验证码错误");
                }

                break;
            case "https://api.shop.example/api/v1/common/checkUserExists":
                ThreeLoginCheckUserExistsBean threeLoginCheckUserExistsBean = (ThreeLoginCheckUserExistsBean) object;

                // An existing user is registered straight away with the verified phone and code
                // plus the stored third-party ids; a new user is sent on to set a password first.
                if (threeLoginCheckUserExistsBean.isExists()) {
                    RegisterBean registerBean = new RegisterBean();
                    registerBean.setPhoneNumber(mPhoneNumber);
                    registerBean.setPhoneVerifyCode(mCode);
                    String unionId = (String) SPUtil.get(this, Constant.UNIONID, "");
                    String avatar = (String) SPUtil.get(this, Constant.AVATAR, "");
                    String nickName = (String) SPUtil.get(this, Constant.NICK_NAME, "");
                    String openId = (String) SPUtil.get(this, Constant.OPENID, "");

                    // SPUtil returns "" for keys never stored, and each such empty value is sent
                    // as null instead of an empty string.
                    registerBean.setUnionId("".equals(unionId) ? null : unionId);
                    registerBean.setAvatar("".equals(avatar) ? null : avatar);
                    registerBean.setNickName("".equals(nickName) ? null : nickName);
                    registerBean.setOpenId("".equals(openId) ? null : openId);
                    // The stored profile is cleared once the account is registered, so a retry
                    // after a failed request still sends it.
                    mRegisterPresenter.register(this, this, registerBean);

                } else {
                    Intent intent = new Intent(this, SetPasswordActivity.class);
                    intent.putExtra(Constant.CODE, mCode);
                    intent.putExtra(Constant.PHONE_NUMBER, mPhoneNumber);
                    // The extra "WX" set to 1 is passed together with the verified code and phone,
                    // and this screen finishes so Back skips it.
                    intent.putExtra("WX", 1);
                    startActivity(intent);
                    finish();
                }
                break;
            case "https://api.shop.example/api/v1/app/register":
                // Appending "" turns the response object into the token string, which is then
                // persisted for StartActivity to read on the next launch.
                Constant.ACCESS_TOKEN = object + "";
                SPUtil.put(this, "TOKEN", Constant.ACCESS_TOKEN);
                SPUtil.put(this, Constant.IS_LOGIN, true);
                // Resetting the stored profile values to "" means the null mapping above applies
                // if they are read again.
                SPUtil.put(this, Constant.UNIONID, "");
                SPUtil.put(this, Constant.AVATAR, "");
                SPUtil.put(this, Constant.NICK_NAME, "");
                SPUtil.put(this, Constant.OPENID, "");
                startActivity(new Intent(this, MainActivity.class));
                // The login flow's activities tracked by AppManager are finished, so Back from the
                // main screen leaves the app instead of returning to binding.
                AppManager.getInstance().finishAllActivity();
                break;
            default:
                break;
        }
    }

}
