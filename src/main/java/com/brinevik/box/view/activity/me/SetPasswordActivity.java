/*
 * Collects a new password twice, checks it, and sends it either as a full registration or as a
 * password reset, depending on the "WX" intent extra. createView reads the verification code,
 * phone number and that flag from the launching intent. onClick combines them with the MD5 hash of
 * the typed password to build a RegisterBean or a PhoneVerifyCodeBean for the same presenter. The
 * outcome comes back through Success, keyed by request URL: a reset just closes the screen, while
 * a registration stores the returned token, marks the user logged in and opens MainActivity.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinevik.box.R;
import com.brinevik.box.bean.PhoneVerifyCodeBean;
import com.brinevik.box.bean.RegisterBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.CheckUtil;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.RegisterPresenterImpl;
import com.brinevik.box.view.presenter.me.RegisterPresenter;

import java.io.UnsupportedEncodingException;

import mlxy.utils.MD5;

/**
 * 设置新密码
 */

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEdSetPassword;
    private EditText mEdConfirmPassword;
    private Button mBtConfirm;
    private RegisterPresenterImpl mRegisterPresenter;
    private String mPhoneNumber;
    private String mCode;
    /**
     * A value of 1 selects the registration path; the default of 0, used when the extra is
     * missing, selects the reset path.
     */
    private int mIsWx;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_set_password, null);
        initView(view);
        setCommonTitle(view, getResources().getString(R.string.set_password));
        // If an extra is missing, mCode or mPhoneNumber stays null and is sent as is in either
        // request.
        mCode = getIntent().getStringExtra(Constant.CODE);
        mPhoneNumber = getIntent().getStringExtra(Constant.PHONE_NUMBER);
        mIsWx = getIntent().getIntExtra("WX", 0);
        // The field is declared as RegisterPresenterImpl, so RegisterPresenter must be a subtype
        // of it for this assignment to compile.
        mRegisterPresenter = new RegisterPresenter();
        return view;
    }

    private void initView(View view) {
        mEdSetPassword = view.findViewById(R.id.edSetPassword);
        mEdConfirmPassword = view.findViewById(R.id.edConfirmPassword);
        mBtConfirm = view.findViewById(R.id.btConfirm);
        mBtConfirm.setOnClickListener(this);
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
            case R.id.btConfirm:
                // Both fields are trimmed, so surrounding spaces are ignored: " abc123 " and
                // "abc123" count as the same password.
                String editPassword = mEdSetPassword.getText().toString().trim();
                String editConfirmPassword = mEdConfirmPassword.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: empty password, empty confirmation, mismatch, then CheckUtil.isPassword
                // strength.
                if (editPassword.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_password));
                    return;
                }
                if (editConfirmPassword.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_ok_password));
                    return;
                }
                if (!editPassword.equals(editConfirmPassword)) {
                    ToastUtil.showToast(getResources().getString(R.string.password_inconsistency));
                    return;
                }
                boolean checkPassword = CheckUtil.isPassword(editConfirmPassword);
                if (!checkPassword) {
                    ToastUtil.showToast(getResources().getString(R.string.the_password_is_relatively_simple));
                    return;
                }
                if (mIsWx == 1) {
                    //微信注册
                    RegisterBean registerBean = new RegisterBean();
                    // Only the MD5 hash of the password goes into the request, never the typed
                    // text.
                    registerBean.setPassword(MD5.encode(editConfirmPassword));
                    registerBean.setPhoneNumber(mPhoneNumber);
                    registerBean.setPhoneVerifyCode(mCode);
                    // Profile values saved earlier in SPUtil are read with "" as the default; each
                    // empty value is sent as null rather than as an empty string.
                    String unionidWx = (String) SPUtil.get(this, Constant.UNIONID, "");
                    String avatarWx = (String) SPUtil.get(this, Constant.AVATAR, "");
                    String nickNameWx = (String) SPUtil.get(this, Constant.NICK_NAME, "");
                    String openIdWx = (String) SPUtil.get(this, Constant.OPENID, "");
                    registerBean.setUnionId("".equals(unionidWx) ? null : unionidWx);
                    registerBean.setAvatar("".equals(avatarWx) ? null : avatarWx);
                    registerBean.setNickName("".equals(nickNameWx) ? null : nickNameWx);
                    registerBean.setOpenId("".equals(openIdWx) ? null : openIdWx);
                    mRegisterPresenter.register(this, this, registerBean);
                    // The stored profile values are cleared right after the request is issued,
                    // whatever its result; the bean already holds its own references to the
                    // strings, so clearing does not change what is sent.
                    SPUtil.put(SetPasswordActivity.this, Constant.UNIONID, "");
                    SPUtil.put(SetPasswordActivity.this, Constant.AVATAR, "");
                    SPUtil.put(SetPasswordActivity.this, Constant.NICK_NAME, "");
                    SPUtil.put(SetPasswordActivity.this, Constant.OPENID, "");
                } else {
                    PhoneVerifyCodeBean verifyCodeBean = new PhoneVerifyCodeBean();
                    verifyCodeBean.setVerifyCode(mCode);
                    verifyCodeBean.setPasswordNew(MD5.encode(editConfirmPassword));
                    verifyCodeBean.setPhoneNumber(mPhoneNumber);
                    mRegisterPresenter.resetPassword(this, this, verifyCodeBean);
                }
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/account/resetPassword":
                ToastUtil.showToast("设置成功");
                // After a successful reset the screen just closes, returning to whatever started
                // it.
                finish();
                break;
            case "https://api.shop.example/api/v1/app/register":
                // The token is kept in Constant.ACCESS_TOKEN for this process and is also saved
                // below under "TOKEN", with IS_LOGIN set to true.
                Constant.ACCESS_TOKEN = object + "";
                // LoginActivity is closed through AppManager so it is not left beneath the
                // MainActivity started next.
                AppManager.getInstance().finishActivity(LoginActivity.class);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                SPUtil.put(SetPasswordActivity.this, "TOKEN", Constant.ACCESS_TOKEN);
                SPUtil.put(SetPasswordActivity.this, Constant.IS_LOGIN, true);
                finish();
                break;
        }
    }
}
