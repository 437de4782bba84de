/*
 * Registration screen that takes a phone number, an SMS code, a password and its confirmation. The
 * code button checks the phone number, starts a 60-second countdown on the button's text view and
 * asks RegisterPresenter for a "USER_REGISTER" SMS code. The confirm button checks every field,
 * MD5-hashes the password and sends the registration. A successful register response is kept as
 * the access token and a RegisterDialog is shown. Only when the dialog calls confirm is the token
 * saved to preferences, the login flag set, and the app restarted at MainActivity.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.bean.PhoneVerifyCodeBean;
import com.brinevik.box.bean.RegisterBean;
import com.brinevik.box.clickListener.ConfirmClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.RegisterDialog;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.CheckUtil;
import com.brinevik.box.utils.MyCountDownTimer;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.RegisterPresenterImpl;
import com.brinevik.box.view.presenter.me.RegisterPresenter;

import mlxy.utils.MD5;

/***
 * 介 绍：注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, NetRequestImpl, ConfirmClickListener {
    private EditText mEdPhoneNumber, mEdAuthCode, mEdInputPassword, mEdConfirmPassword;
    private Button mBtConfirm;
    private RegisterPresenterImpl mRegisterPresenter;
    private TextView mTvAuthCode;
    /**
     * Runs for 60000 ms with a 1000 ms tick and is given the code text view. It is cancelled in
     * onDestroy so it stops updating that view after the screen is gone.
     */
    private MyCountDownTimer mCountDownTimer;
    private RegisterDialog mRegisterDialog;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_register, null);
        initView(view);
        setCommonTitle(view, getResources().getString(R.string.register));
        return view;
    }

    private void initView(View view) {
        mEdPhoneNumber = view.findViewById(R.id.edPhoneNumber);
        mEdAuthCode = view.findViewById(R.id.edAuthCode);
        mTvAuthCode = view.findViewById(R.id.tvAuthCode);
        mTvAuthCode.setOnClickListener(this);
        mEdInputPassword = view.findViewById(R.id.edInputPassword);
        mEdConfirmPassword = view.findViewById(R.id.edConfirmPassword);
        mBtConfirm = view.findViewById(R.id.btConfirm);
        mBtConfirm.setOnClickListener(this);
        mRegisterPresenter = new RegisterPresenter();
        mCountDownTimer = new MyCountDownTimer(60000L, 1000L, mTvAuthCode);
        // This activity is passed as the dialog's ConfirmClickListener, which is how confirm below
        // gets called.
        mRegisterDialog = new RegisterDialog(this, R.style.DialogTheme, this);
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
                String edPhoneNumber = mEdPhoneNumber.getText().toString().trim();
                String authCode = mEdAuthCode.getText().toString().trim();
                String inputPassword = mEdInputPassword.getText().toString().trim();
                String confirmPassword = mEdConfirmPassword.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure with one toast. For
                // example, an empty phone and an empty code only report the phone.
                if (edPhoneNumber.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_phone));
                    return;
                }
                if (authCode.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_codes));
                    return;
                }
                if (inputPassword.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_password));
                    return;
                }
                if (confirmPassword.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_ok_password));
                    return;
                }
                if (!inputPassword.equals(confirmPassword)) {
                    ToastUtil.showToast(getResources().getString(R.string.password_inconsistency));
                    return;
                }
                // Strength is tested on the confirmation, which at this point equals the password.
                if (!CheckUtil.isPassword(confirmPassword)) {
                    ToastUtil.showToast(getResources().getString(R.string.the_password_is_relatively_simple));
                    return;
                }
                RegisterBean registerBean = new RegisterBean();
                // Only the MD5 hash of the trimmed password goes into the request, never the plain
                // text.
                registerBean.setPassword(MD5.encode(inputPassword));
                registerBean.setPhoneNumber(edPhoneNumber);
                registerBean.setPhoneVerifyCode(authCode);
                mRegisterPresenter.register(this, this, registerBean);
                break;
            case R.id.tvAuthCode:
                String phoneNumber = mEdPhoneNumber.getText().toString().trim();
                if (phoneNumber.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_phone));
                    return;
                }
                // Phone format is checked here before asking for a code; the confirm path checks
                // the phone only for emptiness.
                if (CheckUtil.isInvalidMobile(phoneNumber)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_ok_phone));
                    return;
                }
                // The countdown starts as soon as the request is sent, without waiting for its
                // result.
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
    protected void onDestroy() {
        super.onDestroy();
        mCountDownTimer.cancel();
    }

    @Override
    public void Success(Object object, String url) {
        if (url.equals("https://api.shop.example/api/v1/app/register")) {
            // The response object is turned into a string and kept in memory only; it is written
            // to preferences in confirm.
            Constant.ACCESS_TOKEN = "" + object;
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mRegisterDialog.show();
                }
            });
        }
    }

    @Override
    public void confirm() {
        mRegisterDialog.dismiss();
        // The token and login flag are persisted before the activities are finished, so
        // MainActivity can already read them.
        SPUtil.put(this, "TOKEN", Constant.ACCESS_TOKEN);
        SPUtil.put(this, Constant.IS_LOGIN, true);
        // Activities tracked by AppManager are finished first, then MainActivity is started, and
        // finally this activity is finished.
        AppManager.getInstance().finishAllActivity();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
