/*
 * Verifies a phone number with an SMS code before a password reset. The code button validates the
 * number, starts a 60-second countdown on itself and requests a code of type USER_FORGOT_PASSWORD.
 * The next button sends the typed code for checking and stores the number and code in fields.
 * Success reads those fields to forward both to SetPasswordActivity. SuccessException handles
 * error code 5003 by stopping the countdown early and passes other codes to AppException.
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
import com.brinevik.box.constant.Constant;
import com.brinevik.box.http.AppException;
import com.brinevik.box.utils.CheckUtil;
import com.brinevik.box.utils.MyCountDownTimer;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.RegisterPresenterImpl;
import com.brinevik.box.view.presenter.me.RegisterPresenter;

import java.io.UnsupportedEncodingException;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdPhoneNumber;
    private EditText mEdAuthCode;
    private TextView mTvAuthCode;
    private Button mBtNext;
    private RegisterPresenterImpl mRegisterPresenter;
    /**
     * Saved on the next click so Success can forward the exact number and code that were checked.
     */
    private String mPhoneNumber;
    private String mCode;
    private MyCountDownTimer mCountDownTimer;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_forget_password, null);
        setCommonTitle(view, getResources().getString(R.string.forget_password));
        initView(view);
        mRegisterPresenter = new RegisterPresenter();
        // Runs 60 seconds with 1-second ticks on the code button. It is built after initView
        // because mTvAuthCode must already exist.
        mCountDownTimer = new MyCountDownTimer(60 * 1000, 1000, mTvAuthCode);
        return view;
    }

    private void initView(View view) {
        mEdPhoneNumber = view.findViewById(R.id.edPhoneNumber);
        mEdAuthCode = view.findViewById(R.id.edAuthCode);
        mTvAuthCode = view.findViewById(R.id.tvAuthCode);
        mTvAuthCode.setOnClickListener(this);
        mBtNext = view.findViewById(R.id.btNext);
        mBtNext.setOnClickListener(this);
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
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/common/smsSend":
                // Nothing to do on a successful send, since the countdown was already started on
                // the click.
                break;
            case "https://api.shop.example/api/v1/common/smsVerifyCodeCheck":
                // The check result arrives as a boolean. If true, the stored code and number go to
                // SetPasswordActivity with WX 0 and this screen closes; if false, a toast is shown
                // and the user stays.
                boolean isOk = (boolean) object;
                if (isOk) {
                    Intent intent = new Intent(this, SetPasswordActivity.class);
                    intent.putExtra(Constant.CODE, mCode);
                    intent.putExtra(Constant.PHONE_NUMBER, mPhoneNumber);
                    intent.putExtra("WX", 0);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast("验证码错误");
                }
                break;
            default:

                break;
        }

    }

    @Override
    public void SuccessException(int code, String msg, String url) {
        // For 5003, the server message is shown and the countdown is cancelled, then onFinish is
        // called directly. Both run on the main thread because they touch the code button.
        if (code == 5003) {
            ToastUtil.showToast(msg);
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                }
            });
        } else {
            // Any other error code goes to AppException, which gets the code as a string plus the
            // message, URL and this activity.
            new AppException(code + "", this, msg, url, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                mCode = mEdAuthCode.getText().toString().trim();
                mPhoneNumber = mEdPhoneNumber.getText().toString().trim();
                // Phone presence and format are checked before the code, so an empty code is
                // reported only once the number is valid.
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
                verifyCodeBean.setSmsType("USER_FORGOT_PASSWORD");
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
                // The countdown starts before the request is sent; if the send fails with 5003,
                // SuccessException ends the countdown.
                mCountDownTimer.start();
                mEdAuthCode.requestFocus();
                PhoneVerifyCodeBean phoneVerifyCodeBean = new PhoneVerifyCodeBean();
                phoneVerifyCodeBean.setPhoneNumber(phoneNumber);
                phoneVerifyCodeBean.setSmsType("USER_FORGOT_PASSWORD");
                mRegisterPresenter.getPhoneVerifyCode(phoneVerifyCodeBean, this);
            default:
                break;
        }
    }
}
