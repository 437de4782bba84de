/*
 * Collects a real name and an ID card number and exchanges them for a credit authentication page
 * URL. On confirm, both fields are trimmed and checked: neither may be empty, and the number must
 * be exactly 18 characters. They are then packed into a ZhiMaBean with the fixed return URL and
 * sent through ZhiMaPresenter. Success receives the page URL as a string, opens ZhiMaActivity with
 * it and finishes this screen.
 */
package com.brinevik.box.view.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinevik.box.R;
import com.brinevik.box.bean.ZhiMaBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.ZhiMaPresenter;

import java.io.UnsupportedEncodingException;

public class IdCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdName;
    private EditText mEdIdCard;
    private Button mBtConfirm;
    private ZhiMaPresenter mZhiMaPresenter;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_id_card, null);
        setCommonTitle(view, getResources().getString(R.string.credit_authentication));
        mZhiMaPresenter = new ZhiMaPresenter();
        initView(view);
        return view;
    }

    @Override
    public void initData() throws Exception {

    }

    private void initView(View view) {
        // The name is read from the edSetPassword field and the card number from
        // edConfirmPassword.
        mEdName = view.findViewById(R.id.edSetPassword);
        mEdIdCard = view.findViewById(R.id.edConfirmPassword);
        mBtConfirm = view.findViewById(R.id.btConfirm);
        mBtConfirm.setOnClickListener(this);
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
                // Both values are trimmed, so input made only of spaces counts as empty.
                String name = mEdName.getText().toString().trim();
                String cardId = mEdIdCard.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtil.showToast("请填写姓名");
                    return;
                }
                if (cardId.isEmpty()) {
                    ToastUtil.showToast("请填写身份证号");
                    return;
                }
                // Only the length is checked here, so any 18 characters pass on to the request.
                if (cardId.length() != 18) {
                    ToastUtil.showToast("身份证号有误");
                    return;
                }
                // request the Zhima credit authentication page
                ZhiMaBean bean = new ZhiMaBean();
                bean.setRealName(name);
                bean.setIdCard(cardId);
                bean.setReturnUrl(Constant.RETURN_URL);
                mZhiMaPresenter.getZhiMaUrl(this, bean, this);
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // The response is dispatched by its exact request URL, and any other URL is ignored.
        switch (url) {
            case "https://api.shop.example/api/v1/user/createZhimaAuthUrl":
                String urlH5 = (String) object;
                Intent intent = new Intent(this, ZhiMaActivity.class);
                intent.putExtra(Constant.URL_ZHIMA, urlH5);
                startActivity(intent);
                finish();
                break;
        }
    }
}
