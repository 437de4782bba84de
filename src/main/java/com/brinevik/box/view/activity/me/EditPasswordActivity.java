/*
 * Changes the password of the signed-in account. The button handler reads the old, new and
 * repeated passwords and validates them in order. It then MD5-hashes the old and new values into a
 * PhoneVerifyCodeBean and sends them through the register presenter. Success shows a toast and
 * closes the screen when the reset-password URL reports back.
 */
package com.brinevik.box.view.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brinevik.box.R;
import com.brinevik.box.bean.PhoneVerifyCodeBean;
import com.brinevik.box.custom.ClearEditText;
import com.brinevik.box.utils.CheckUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.RegisterPresenterImpl;
import com.brinevik.box.view.presenter.me.RegisterPresenter;

import java.io.UnsupportedEncodingException;

import mlxy.utils.MD5;

public class EditPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Despite its name, this field holds the old password; mEdConfirmPassword holds the new one
     * and mEdConfirmPassword2 repeats it.
     */
    private ClearEditText mEdSetPassword;
    private ClearEditText mEdConfirmPassword;
    private Button mBtConfirm;
    private RegisterPresenterImpl mRegisterPresenter;
    private ClearEditText mEdConfirmPassword2;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_edit_password, null);
        setCommonTitle(view, getResources().getString(R.string.edit_password));
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEdSetPassword = view.findViewById(R.id.edSetPassword);
        mEdConfirmPassword = view.findViewById(R.id.edConfirmPassword);
        mEdConfirmPassword2 = view.findViewById(R.id.edConfirmPassword2);
        mBtConfirm = view.findViewById(R.id.btConfirm);
        mBtConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        // The presenter is created here rather than in createView, so the confirm click relies on
        // initData having run first.
        mRegisterPresenter = new RegisterPresenter();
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
                String oldPassword = mEdSetPassword.getText().toString().trim();
                String newPassword = mEdConfirmPassword.getText().toString().trim();
                String confirmPassword = mEdConfirmPassword2.getText().toString().trim();
                // Checks stop at the first failure: old password empty, new empty, repeat empty,
                // new and repeat unequal, then new failing CheckUtil.isPassword. The strength rule
                // applies only to the new password.
                if (oldPassword.isEmpty()) {
                    ToastUtil.showToast("请输入旧密码");
                    return;
                }
                if (newPassword.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_password));
                    return;
                }
                if (confirmPassword.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_ok_password));
                    return;
                }
                if (!newPassword.equals(confirmPassword)) {
                    ToastUtil.showToast(getResources().getString(R.string.password_inconsistency));
                    return;
                }
                if (!CheckUtil.isPassword(newPassword)) {
                    ToastUtil.showToast(getResources().getString(R.string.the_password_is_relatively_simple));
                    return;
                }
                PhoneVerifyCodeBean phoneVerifyCodeBean = new PhoneVerifyCodeBean();
                // Both passwords are sent as MD5 digests, never as plain text, via setPassword and
                // setPasswordNew.
                phoneVerifyCodeBean.setPassword(MD5.encode(oldPassword));
                phoneVerifyCodeBean.setPasswordNew(MD5.encode(newPassword));
                mRegisterPresenter.resetPassword(this, this, phoneVerifyCodeBean);
                break;
            default:

                break;

        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/account/resetPassword":
                ToastUtil.showToast("修改成功");
                finish();
                break;
            default:

                break;
        }
    }

}
