/*
 * Membership purchase page: createView reads the box-page flag from the intent, builds the views
 * and creates the presenter, then initData asks that presenter for the VIP list and Success
 * receives results keyed by request URL. Clicks make the two tier checkboxes act as a pair and
 * route the open buttons to other activities. The tvImmediateUse label switches between opening an
 * InvitationDialog and undoing an applied code, and the dialog's confirm callback applies the
 * code. mInvitationDialog is shared state: onClick creates it before confirm reads it.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.bean.VipInfoBean;
import com.brinevik.box.clickListener.InvitationClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.InvitationDialog;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.activity.box.BookSuccessfullyActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.VipPayPresenterImpl;
import com.brinevik.box.view.presenter.me.VipPayPresenter;

import java.io.UnsupportedEncodingException;

public class LikingBoxVipActivity extends BaseActivity implements View.OnClickListener, InvitationClickListener {
    /**
     * Taken from the Constant.BOX_PAGE extra with default 0. Only the value 1 selects the box
     * layout in initView.
     */
    private int mIsBoxPage;
    private CheckBox mCbExperienceMembers;
    private CheckBox mCbAnnualMembers;
    private TextView mTvImmediateUse;
    private TextView mExperienceMembersMoney;
    private InvitationDialog mInvitationDialog;
    private TextView mTvHint;
    private TextView mTvCode;
    private VipPayPresenterImpl mVipPayPresenter;

    @Override
    public View createView(Bundle savedInstanceState) {
        View mRoot = View.inflate(this, R.layout.activity_liking_box_vip, null);
        setCommonTitle(mRoot, getResources().getString(R.string.liking_vip));
        mIsBoxPage = getIntent().getIntExtra(Constant.BOX_PAGE, 0);
        // Must run after mIsBoxPage is read, because initView chooses button visibility from it.
        initView(mRoot);
        mVipPayPresenter = new VipPayPresenter();
        return mRoot;
    }

    private void initView(View root) {
        mTvImmediateUse = root.findViewById(R.id.tvImmediateUse);
        mTvImmediateUse.setOnClickListener(this);
        mCbExperienceMembers = root.findViewById(R.id.cbExperienceMembers);
        mCbExperienceMembers.setOnClickListener(this);
        mCbAnnualMembers = root.findViewById(R.id.cbAnnualMembers);
        mCbAnnualMembers.setOnClickListener(this);
        Button mBtOpenUpImmediately = root.findViewById(R.id.btOpenUpImmediately);
        Button mBtOpenUpImmediately1 = root.findViewById(R.id.btOpenUpImmediately1);
        mBtOpenUpImmediately.setOnClickListener(this);
        mBtOpenUpImmediately1.setOnClickListener(this);
        mExperienceMembersMoney = root.findViewById(R.id.experienceMembersMoney);
        mTvHint = root.findViewById(R.id.tvHint);
        mTvCode = root.findViewById(R.id.tvCode);
        // The experience tier starts checked, so btOpenUpImmediately can proceed without the user
        // choosing a tier.
        mCbExperienceMembers.setChecked(true);

        LinearLayout mLlBox = root.findViewById(R.id.llBox);
        // For 1, llBox is shown and the single open button is hidden. For any other value,
        // including the default 0, the reverse holds.
        if (1 == mIsBoxPage) {
            mLlBox.setVisibility(View.VISIBLE);
            mBtOpenUpImmediately.setVisibility(View.GONE);
        } else {
            mLlBox.setVisibility(View.GONE);
            mBtOpenUpImmediately.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() throws Exception {
        mVipPayPresenter.getVipList(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvImmediateUse:
                // The applied state is detected by comparing the label with the cancel_use string
                // that confirm sets. On a match this branch undoes confirm: setFlags(0) removes
                // the strikethrough and also the anti-alias flag, the experience tier is
                // rechecked, and the code is hidden.
                if (mTvImmediateUse.getText().toString().equals(getResources().getString(R.string.cancel_use))) {
                    mExperienceMembersMoney.getPaint().setFlags(0);
                    mCbExperienceMembers.setChecked(true);
                    mTvCode.setVisibility(View.GONE);
                    mTvHint.setText(getResources().getString(R.string.members));
                    mExperienceMembersMoney.setText(getResources().getString(R.string.experience_members_money));
                    mTvImmediateUse.setText(getResources().getString(R.string.immediate_use));
                } else {
                    // A new dialog is built on every tap and stored for confirm to read.
                    mInvitationDialog = new InvitationDialog(this, R.style.DialogTheme, this);
                    mInvitationDialog.show();
                }
                break;
            case R.id.cbExperienceMembers:
                // Tapping one tier unchecks the other. A CheckBox toggles on click, so tapping the
                // checked box again leaves neither checked.
                mCbAnnualMembers.setChecked(false);
                break;
            case R.id.cbAnnualMembers:
                mCbExperienceMembers.setChecked(false);
                break;
            case R.id.btOpenUpImmediately:
                // With no tier checked the tap does nothing. Otherwise this page finishes, so Back
                // skips it.
                if (mCbAnnualMembers.isChecked() || mCbExperienceMembers.isChecked()) {
                    startActivity(new Intent(this, OpenLiKingVipActivity.class));
                    this.finish();
                }
                break;
            case R.id.btOpenUpImmediately1:
                // Unlike the other open button, this one checks no tier and keeps this page open.
                startActivity(new Intent(this, BookSuccessfullyActivity.class));
                break;
        }
    }

    //点击确认按钮
    @Override
    public void confirm() {
        String invitationCode = mInvitationDialog.getInvitationCode();
        // An empty code only shows a toast and leaves the dialog open for another try.
        if (invitationCode.isEmpty()) {
            ToastUtil.showToast(getResources().getString(R.string.please_input_code));
        } else {
            // Strikes through the experience price and forces the experience tier. The cancel_use
            // label set below marks the applied state for onClick.
            mExperienceMembersMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mCbExperienceMembers.setChecked(true);
            mCbAnnualMembers.setChecked(false);
            mTvHint.setText(getResources().getString(R.string.hint));
            mExperienceMembersMoney.setText(getResources().getString(R.string.experience_members_money));
            mTvCode.setText(invitationCode);
            mTvCode.setVisibility(View.VISIBLE);
            mTvImmediateUse.setText(getResources().getString(R.string.cancel_use));
            mInvitationDialog.dismiss();
        }

    }

    //数据回调函数
    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {

        // Results are dispatched by request URL. Only the VIP list request is matched, and other
        // URLs fall through with no effect.
        switch (url) {
            case "https://api.shop.example/api/v1/common/config/getVipDefineList":
                VipInfoBean vipInfoBean= (VipInfoBean) object;
                break;
        }

    }

}
