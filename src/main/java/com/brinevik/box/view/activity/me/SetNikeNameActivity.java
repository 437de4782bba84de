/*
 * Edits the user's nickname. The field is filled from the NIKE_NAME extra, and the finish button
 * sends the trimmed text in a SaveUserInfoBean through SaveUserPresenter. When the save response
 * for the user-info endpoint arrives, the screen closes. The close icon leaves without saving.
 */
package com.brinevik.box.view.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.bean.SaveUserInfoBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.ClearEditText;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.SaveUserPresenter;

import java.io.UnsupportedEncodingException;

/***
 * 介 绍：修改昵称页面
 */
public class SetNikeNameActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mCommonFinish;
    private ClearEditText mEdNikeName;
    private TextView mFinishTv;
    private SaveUserPresenter mSaveUserPresenter;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_set_nike_name, null);
        String nickName = getIntent().getStringExtra(Constant.NIKE_NAME);
        initView(view, nickName);
        mSaveUserPresenter = new SaveUserPresenter();
        return view;
    }

    private void initView(View view, String nickName) {
        mCommonFinish = view.findViewById(R.id.commonFinish);
        mFinishTv = view.findViewById(R.id.tv_finish);
        mEdNikeName = view.findViewById(R.id.edNikeName);
        // When the extra is the placeholder text, the field gets a single space instead, so it
        // starts without the placeholder.
        mEdNikeName.setText(nickName.equals("请设置昵称") ?
                " " : nickName);
        mFinishTv.setOnClickListener(this);
        mCommonFinish.setOnClickListener(this);
        // The cursor is moved to the end only when the trimmed text is at least as long as the
        // extra. A real name such as "Amy" gives 3 >= 3, so the cursor goes to 3. In the
        // placeholder case the trimmed space has length 0, so no selection is set.
        if (mEdNikeName.getText().toString().trim().length() >= nickName.length())
            mEdNikeName.setSelection(nickName.length());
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
            case R.id.commonFinish:
                finish();
                break;
            case R.id.tv_finish:
                // Text made only of spaces, such as the placeholder's single space left unchanged,
                // trims to empty and is rejected with a toast.
                String nickName = mEdNikeName.getText().toString().trim();
                if (nickName.isEmpty()) {
                    ToastUtil.showToast("请填写昵称");
                    return;
                }
                SaveUserInfoBean saveUserInfoBean = new SaveUserInfoBean();
                saveUserInfoBean.setNickName(nickName);
                mSaveUserPresenter.saveUserInfo(this, this, saveUserInfoBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Only the save response is handled. It closes the page with no toast, and any other URL
        // is ignored.
        switch (url) {
            case "https://api.shop.example/api/v1/user/userInfo/save2": {
                finish();
            }
            break;
            default:
                break;
        }
    }
}
