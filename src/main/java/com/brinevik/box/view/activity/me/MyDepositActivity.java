/*
 * Shows the user's deposit amount and lets them request or cancel its return. initData fetches the
 * deposit info, and Success stores the status in mStatus and restyles the button and hint for
 * status 1, 3 or 4. A tap on the button then either refuses or opens an OutDialog whose confirmOut
 * sends cancelReturnDeposit for status 4 or returnDeposit for status 3. Each successful return or
 * cancel shows a toast and fetches the info again, so the button follows the new status.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.bean.MyDepositBean;
import com.brinevik.box.clickListener.OutClickListener;
import com.brinevik.box.custom.dialog.OutDialog;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.MyDepositPresenter;

import java.io.UnsupportedEncodingException;

public class MyDepositActivity extends BaseActivity implements View.OnClickListener, OutClickListener {
    private Button mBtnHandBack;
    private TextView mTvHint;
    private MyDepositPresenter mMyDepositPresenter;
    private TextView mTvMoney;
    /**
     * Last status from the deposit info. It stays 0 until the first response, and 0 or any status
     * other than 1, 3 and 4 makes a button tap do nothing.
     */
    private int mStatus;
    private OutDialog mOutDialog;
    private RecyclerView mMyDepositList;
    private LinearLayout mMyDepositDetail;
    private TextView mDepositIntroduce;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_my_deposit, null);
        mMyDepositPresenter = new MyDepositPresenter();
        setCommonTitle(view, getResources().getString(R.string.my_deposit));
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTvHint = view.findViewById(R.id.tvHint);
        mTvMoney = view.findViewById(R.id.tvMoney);
        mBtnHandBack = view.findViewById(R.id.btnHandBack);
        mBtnHandBack.setOnClickListener(this);
        mDepositIntroduce = view.findViewById(R.id.depositIntroduce);
        mDepositIntroduce.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        mMyDepositPresenter.depositInfo(this);
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/order/deposit/info":
                final MyDepositBean myDepositBean = (MyDepositBean) object;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the main thread together with the UI changes, so onClick
                        // reads the status that matches the button on screen.
                        mStatus = myDepositBean.getStatus();
                        // Status 1 keeps the hand-back label but shows a hint that the deposit
                        // cannot be returned yet.
                        if (mStatus == 1) {
                            mBtnHandBack.setBackground(getResources().getDrawable(R.drawable.shape_return_btn));
                            mBtnHandBack.setText(getResources().getString(R.string.hand_back));
                            mBtnHandBack.setTextColor(getResources().getColor(R.color.white));
                            mTvHint.setVisibility(View.VISIBLE);
                            mTvHint.setText("服务尚未结束，无法立即退还");
                        }
                        // Status 3 offers the return and hides the hint.
                        if (mStatus == 3) {
                            mBtnHandBack.setBackground(getResources().getDrawable(R.drawable.shape_error_btn));
                            mBtnHandBack.setText(getResources().getString(R.string.hand_back));
                            mBtnHandBack.setTextColor(getResources().getColor(R.color.white));
                            mTvHint.setVisibility(View.GONE);
                        }
                        // Status 4 switches the label to cancel and shows a review-in-progress
                        // hint. Statuses outside 1, 3 and 4 leave the button as it was last
                        // styled.
                        if (mStatus == 4) {
                            mBtnHandBack.setBackground(getResources().getDrawable(R.drawable.shape_error_btn));
                            mBtnHandBack.setText(getResources().getString(R.string.cancel_hand_back));
                            mBtnHandBack.setTextColor(getResources().getColor(R.color.white));
                            mTvHint.setVisibility(View.VISIBLE);
                            mTvHint.setText("退款审核中");
                        }
                        mLoadPager.checkData("");
                        // The amount is prefixed with a yen sign and a space, so a deposit of 99
                        // shows "¥ 99".
                        mTvMoney.setText("¥ " + myDepositBean.getDeposit());
                    }
                });
                break;
            case "https://api.shop.example/api/v1/account/returnDeposit":
                ToastUtil.showToast("登记退回押金成功");
                // Refetched so mStatus and the button move to the new state.
                mMyDepositPresenter.depositInfo(this);
                break;
            case "https://api.shop.example/api/v1/account/cancelReturnDeposit":
                ToastUtil.showToast("取消成功");
                mMyDepositPresenter.depositInfo(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHandBack:
                // Status 1 only shows a toast; no dialog is created.
                if (mStatus == 1) {
                    ToastUtil.showToast("押金正在使用中，不能退还");
                } else if (mStatus == 4) {
                    // The activity passes itself as the dialog's listener, so confirmation comes
                    // back through confirmOut.
                    mOutDialog = new OutDialog(this, R.style.DialogTheme, this, "是否确认取消退款?");
                    mOutDialog.show();
                } else if (mStatus == 3) {
                    mOutDialog = new OutDialog(this, R.style.DialogTheme, this, "是否确认退还押金?");
                    mOutDialog.show();
                }
                break;
            case R.id.depositIntroduce:
                startActivity(new Intent(MyDepositActivity.this, HelpCenterActivity.class));
                break;
        }
    }

    @Override
    public void confirmOut() {
        // The request follows mStatus at confirmation time, and the dialog is dismissed even if
        // neither branch runs.
        if (mStatus == 4) {
            mMyDepositPresenter.cancelReturnDeposit(this, this);
        } else if (mStatus == 3) {
            mMyDepositPresenter.returnDeposit(this, this);
        }
        mOutDialog.dismiss();
    }
}
