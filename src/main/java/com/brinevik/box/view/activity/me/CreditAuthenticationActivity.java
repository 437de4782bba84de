/*
 * Runs the credit-authentication step. From the box flow it can also skip to VIP payment or cancel
 * a pending deposit refund. Intent extras set the box-page flag, order id and VIP flag, and the
 * box-page flag decides whether the skip panel shows and whether deposit info is fetched. Network
 * results come back through Success, keyed by request URL. The deposit status stored there changes
 * what the skip button does. The confirm and confirmOut dialog callbacks finish the flow by
 * opening the VIP purchase or booking-success screen.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.bean.GetUserInfoBean;
import com.brinevik.box.bean.MyDepositBean;
import com.brinevik.box.clickListener.ConfirmClickListener;
import com.brinevik.box.clickListener.OutClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.AuthenticationSuccessDialog;
import com.brinevik.box.custom.dialog.OutDialog;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.activity.box.BookSuccessfullyActivity;
import com.brinevik.box.view.activity.box.IdCardActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.SaveUserPresenter;
import com.brinevik.box.view.presenter.me.MyDepositPresenter;
import com.brinevik.box.view.presenter.me.VipPayPresenter;

import java.io.UnsupportedEncodingException;

public class CreditAuthenticationActivity extends BaseActivity implements View.OnClickListener, ConfirmClickListener, OutClickListener {

    private Button mBtCredit;
    private AuthenticationSuccessDialog mAuthenticationSuccessDialog;
    private RelativeLayout mRlIsGone;
    /**
     * 1 means the screen was opened from the box flow; any other value hides the skip panel and
     * skips the deposit request.
     */
    private int mIsBoxPage;
    private SaveUserPresenter mSaveUserPresenter;
    /**
     * Deposit status from the deposit-info response; it stays 0 until that response arrives, so
     * the skip button takes the non-refund path.
     */
    private int mStatus;
    private Button mBtnSkip;
    private OutDialog mOutDialog;
    private MyDepositPresenter mMyDepositPresenter;
    private VipPayPresenter mVipPayPresenter;
    /**
     * Defaults to 0 when the caller passes no order id, and is forwarded unchanged to every
     * follow-up screen.
     */
    private long mOrderId;
    /**
     * The VIP flag from the intent, used only after a refund cancellation; the skip and confirm
     * paths read the stored preference instead.
     */
    private boolean mIsVip;
    private int isFirst;
    private GetUserInfoBean mGetUserInfoBean;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_credit_authentication, null);
        mIsBoxPage = getIntent().getIntExtra(Constant.BOX_PAGE, 0);
        mOrderId = getIntent().getLongExtra(Constant.ORDER_ID, 0);
        mIsVip = getIntent().getBooleanExtra(Constant.IsVip, false);
        mSaveUserPresenter = new SaveUserPresenter();
        mMyDepositPresenter = new MyDepositPresenter();
        mVipPayPresenter = new VipPayPresenter();
        initView(view);
        setCommonTitle(view, getResources().getString(R.string.credit_authentication));
        return view;
    }

    private void initView(View view) {
        mBtCredit = view.findViewById(R.id.btCredit);
        mBtCredit.setOnClickListener(this);
        mBtnSkip = view.findViewById(R.id.btnSkip);
        mBtnSkip.setOnClickListener(this);
        mRlIsGone = view.findViewById(R.id.rlIsGone);
        TextView tvHint = view.findViewById(R.id.tvHint);
        tvHint.setOnClickListener(this);
        if (mIsBoxPage == 1) {
            mRlIsGone.setVisibility(View.VISIBLE);
        } else {
            mRlIsGone.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() throws Exception {
        if (mIsBoxPage == 1) {
            mMyDepositPresenter.depositInfo(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from IdCardActivity, so user info is refetched
        // after the identity step.
        mSaveUserPresenter.getUserInfo(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btCredit:
                // Opens the identity-card screen without finishing, so the user comes back here
                // afterward.
                isFirst += 1;
                Intent intent1 = new Intent(this, IdCardActivity.class);
                startActivity(intent1);
                break;

            case R.id.btnSkip:
                // For a pending refund, the skip button first asks for confirmation; confirming
                // calls confirmOut, which sends the cancel request.
                if (mStatus == 4) { //退款中
                    mOutDialog = new OutDialog(this, R.style.DialogTheme, this, "是否确认取消退款?");
                    mOutDialog.show();
                } else {
                    // Reads the VIP flag from stored preferences rather than the intent and passes
                    // it on with ZHI_MA 0.
                    boolean isVip = (boolean) SPUtil.get(this, Constant.IsVip, false);
                    Intent intent = new Intent(this, LikingBoxVipActivity2.class);
                    intent.putExtra(Constant.BOX_PAGE, 1);
                    intent.putExtra("ZHI_MA", 0);
                    intent.putExtra(Constant.ORDER_ID, mOrderId);
                    intent.putExtra(Constant.IsVip, isVip);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.tvHint:
                isFirst = 1;
                startActivity(new Intent(this, HelpCenterActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/user/userInfo/get":
                mGetUserInfoBean = (GetUserInfoBean) object;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On the box page, the loading check waits for the deposit-info response
                        // instead, so user info alone does not end loading there.
                        if (mIsBoxPage != 1) {
                            mLoadPager.checkData("");
                        }
                    }
                });
                break;
            case "https://api.shop.example/api/v1/order/deposit/info":
                MyDepositBean myDepositBean = (MyDepositBean) object;
                mStatus = myDepositBean.getStatus();
                // Both the relabel and the loading check touch views, so they are posted to the
                // main thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatus == 4) {
                            mBtnSkip.setText("取消押金退款");
                        }
                        mLoadPager.checkData("");
                    }
                });
                break;
            case "https://api.shop.example/api/v1/account/cancelReturnDeposit":
                // After the refund is cancelled, a VIP user gets a deposit check for the order and
                // goes to the booking-success screen. Anyone else is sent to the VIP purchase
                // screen with HasDeposit set to 1.
                if (mIsVip) {
                    mVipPayPresenter.checkVipDeposit(this, mOrderId);
                    startActivity(new Intent(this, BookSuccessfullyActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent(this, LikingBoxVipActivity2.class);
                    intent.putExtra(Constant.BOX_PAGE, 1);
                    intent.putExtra("ZHI_MA", 0);
                    intent.putExtra(Constant.HasDeposit, 1);
                    intent.putExtra(Constant.ORDER_ID, mOrderId);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void confirm() {
        // Routes by the stored VIP flag: a VIP user goes straight to booking success, and anyone
        // else opens the VIP purchase screen with ZHI_MA 1.
        boolean isVip = (boolean) SPUtil.get(this, Constant.IsVip, false);
        if (isVip) {
            startActivity(new Intent(this, BookSuccessfullyActivity.class));
            finish();
        } else {
            Intent intent = new Intent(this, LikingBoxVipActivity2.class);
            intent.putExtra(Constant.BOX_PAGE, 1);
            intent.putExtra("ZHI_MA", 1);
            intent.putExtra(Constant.ORDER_ID, mOrderId);
            intent.putExtra(Constant.IsVip, isVip);
            startActivity(intent);
            mAuthenticationSuccessDialog.dismiss();
            finish();
        }
    }

    @Override
    public void confirmOut() {
        mMyDepositPresenter.cancelReturnDeposit(this, this);
    }
}
