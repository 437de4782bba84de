/*
 * Shows the membership plans and lets the user pay for one, optionally with an invitation code and
 * optionally as part of a box order. createView reads the launch extras, initView wires the views,
 * and initData asks the presenter for the deposit check (only when an order id was passed) and for
 * the plan list. Presenter replies arrive in Success, keyed by request URL, and most view changes
 * they cause are posted to the main thread. Pressing either open button sends a pay-deposit-VIP
 * request. Its reply either ends the flow or requests Alipay parameters, whose result returns
 * through MyHandler, which opens a success screen and finishes.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.brinevik.box.R;
import com.brinevik.box.adapter.VipListAdapter;
import com.brinevik.box.bean.CheckVipDepositBean;
import com.brinevik.box.bean.PayBean;
import com.brinevik.box.bean.PayDepositVipBean;
import com.brinevik.box.bean.PayDepositVipParameter;
import com.brinevik.box.bean.PayParamsBean;
import com.brinevik.box.bean.PayResult;
import com.brinevik.box.bean.VipCodeBean;
import com.brinevik.box.bean.VipInfoBean;
import com.brinevik.box.bean.WxParamData;
import com.brinevik.box.clickListener.InvitationClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.InvitationDialog;
import com.brinevik.box.http.AppException;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.activity.box.BookSuccessfullyActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.base.MyApplication;
import com.brinevik.box.view.presenter.impl.VipPayPresenterImpl;
import com.brinevik.box.view.presenter.me.VipPayPresenter;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员
 */
public class LikingBoxVipActivity2 extends BaseActivity implements View.OnClickListener, InvitationClickListener {
    /**
     * Read from the BOX_PAGE extra; 1 marks the box-order flow, which changes the visible buttons,
     * the payment type sent and which success screen opens.
     */
    private int mIsBoxPage;
    private VipPayPresenterImpl mVipPayPresenter;
    /**
     * Defaults to 0 when the extra is absent; 0 skips the deposit check and lets the plan-list
     * reply end the loading state.
     */
    private long mOrderId;
    /**
     * 1 makes the first open button on the box page send type 3. 0 on the box page with an invite
     * code leads to an Alipay deposit payment.
     */
    private int mHasDeposit;
    /**
     * Read from the "ZHI_MA" extra; any nonzero value on the box page with an invite code skips
     * payment entirely.
     */
    private int mZhiMa;
    /**
     * 邀请码对话框
     */
    private InvitationDialog mInvitationDialog;
    /**
     * 邀请码
     */
    private String mInvitationCode;
    /**
     * 是否邀请码支付 false
     * true 是
     */
    private boolean mIsInviteCode;
    /**
     * Kept after the request so the pay-deposit reply can tell whether an invite code was sent.
     */
    private PayDepositVipParameter mPayDepositVipParameter;
    /**
     * Both come from the pay-deposit reply: the id is used to request Alipay parameters, and the
     * number is used to cancel the order in onDestroy.
     */
    private Long mFeeOrderId;
    private String mFeeOrderNumber;

    @Override
    public View createView(Bundle savedInstanceState) {
        View inflate = View.inflate(this, R.layout.activity_liking_box_vip2, null);
        setCommonTitle(inflate, getResources().getString(R.string.liking_vip));
        mIsBoxPage = getIntent().getIntExtra(Constant.BOX_PAGE, 0);
        mHasDeposit = getIntent().getIntExtra(Constant.HasDeposit, 0);
        mZhiMa = getIntent().getIntExtra("ZHI_MA", 0);
        mOrderId = getIntent().getLongExtra(Constant.ORDER_ID, 0);
        mIsVip = getIntent().getBooleanExtra(Constant.IsVip, false);
        mVipPayPresenter = new VipPayPresenter();
        // Must run after the extras are read, because initView branches on mIsBoxPage and mIsVip.
        initView(inflate);
        return inflate;
    }

    /**
     * vipList
     */
    private RecyclerView mVipList;
    /**
     * VipListAdapter
     */
    private VipListAdapter mVipListAdapter;
    /**
     * Its visibility also serves as state: the deposit-check reply shows it when a deposit is
     * needed, and onClick then sends type 2 instead of 3.
     */
    private LinearLayout mLlBox;
    /**
     * 是否是VIP
     */
    private boolean mIsVip;
    /**
     * 即刻使用
     */
    private TextView mTvImmediateUse;
    /**
     * Filled with the deposit amount from the deposit-check reply.
     */
    private TextView mTvExperienceMembersMoney1;

    private void initView(View inflate) {
        mVipList = inflate.findViewById(R.id.vipList);
        mLlBox = inflate.findViewById(R.id.llBox);
        LinearLayout llAll = inflate.findViewById(R.id.llAll);
        mTvHint = inflate.findViewById(R.id.tvHint);
        TextView tvHint2 = inflate.findViewById(R.id.tvHint2);
        mTvCode = inflate.findViewById(R.id.tvCode);
        mTvGoodsAll = inflate.findViewById(R.id.goodsAll);
        mTvExperienceMembersMoney1 = inflate.findViewById(R.id.experienceMembersMoney1);
        mTvImmediateUse = inflate.findViewById(R.id.tvImmediateUse);
        mBtOpenUpImmediately = inflate.findViewById(R.id.btOpenUpImmediately);
        mBtOpenUpImmediately1 = inflate.findViewById(R.id.btOpenUpImmediately1);
        tvHint2.setOnClickListener(this);
        mTvImmediateUse.setOnClickListener(this);
        mBtOpenUpImmediately.setOnClickListener(this);
        mBtOpenUpImmediately1.setOnClickListener(this);
        mVipList.setLayoutManager(new LinearLayoutManager(this));
        mVipListAdapter = new VipListAdapter();
        mVipList.setAdapter(mVipListAdapter);
        // Outside the box flow neither view is touched, so their layout defaults stay.
        if (mIsBoxPage == 1) {
            if (mIsVip) {
                llAll.setVisibility(View.GONE);
                mBtOpenUpImmediately.setVisibility(View.GONE);
            } else {
                llAll.setVisibility(View.VISIBLE);
                mBtOpenUpImmediately.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initData() throws Exception {
        // The deposit check needs a real order; without one, only the plan list is loaded.
        if (mOrderId != 0) {
            mVipPayPresenter.checkVipDeposit(this, mOrderId);
        }
        //获取会员列表数据
        mVipPayPresenter.getVipList(this);
    }

    /**
     * 即刻开通 1
     */
    private Button mBtOpenUpImmediately;
    /**
     * 即刻开通 2
     */
    private Button mBtOpenUpImmediately1;
    /**
     * 提示
     */
    private TextView mTvHint;
    /**
     * 邀请码
     */
    private TextView mTvCode;
    private TextView mTvGoodsAll;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btOpenUpImmediately:
                // getSelect yields one flag per row, and the first selected index is also used on
                // mVipListBeans, so both lists must keep the same order. Only the first selected
                // plan is sent because of the inner break; with nothing selected, no request is
                // made.
                List<Boolean> select = mVipListAdapter.getSelect();
                for (int i = 0; i < select.size(); i++) {
                    if (select.get(i)) {
                        VipInfoBean.VipListBean vipListBean = mVipListBeans.get(i);
                        mPayDepositVipParameter = new PayDepositVipParameter();
                        mPayDepositVipParameter.setInviteCode(mInvitationCode);
                        // Worked cases: box page with deposit flag 1 gives type 3; box page, flag
                        // 0 and box section visible gives 2; box page, flag 0 and section hidden
                        // gives 3; any other page gives 3.
                        if (mIsBoxPage == 1) {
                            if (mHasDeposit == 1) {
                                mPayDepositVipParameter.setType(3);
                            } else {
                                if (mLlBox.getVisibility() == View.VISIBLE) {
                                    mPayDepositVipParameter.setType(2);
                                } else {
                                    mPayDepositVipParameter.setType(3);
                                }
                            }
                        } else {
                            mPayDepositVipParameter.setType(3);
                        }
                        mPayDepositVipParameter.setVipId(vipListBean.getVipId());
                        //已是VIP时按升级处理
                        if (mIsBoxPage == 1 && mIsVip) {
                            mPayDepositVipParameter.setType(2);
                            //升级为VIP不需要传这个参数
                            mPayDepositVipParameter.setVipId(null);
                        }
                        // Sends 0 when the page was opened without an order.
                        mPayDepositVipParameter.setOrderId(mOrderId);
                        mVipPayPresenter.payDepositVip(this, this, mPayDepositVipParameter);
                        break;
                    }
                }
                break;
            case R.id.btOpenUpImmediately1:
                List<Boolean> select1 = mVipListAdapter.getSelect();
                for (int i = 0; i < select1.size(); i++) {
                    if (select1.get(i)) {
                        VipInfoBean.VipListBean vipListBean = mVipListBeans.get(i);
                        mPayDepositVipParameter = new PayDepositVipParameter();
                        mPayDepositVipParameter.setInviteCode(mInvitationCode);
                        // Unlike the first button, the type here depends only on whether the box
                        // section is showing, whatever the page or deposit flag.
                        if (mLlBox.getVisibility() == View.VISIBLE) {
                            mPayDepositVipParameter.setType(2);
                        } else {
                            mPayDepositVipParameter.setType(3);
                        }
                        mPayDepositVipParameter.setVipId(vipListBean.getVipId());
                        //已是VIP时按升级处理
                        if (mIsBoxPage == 1 && mIsVip) {
                            mPayDepositVipParameter.setType(2);
                            //升级为VIP不需要传这个参数
                            mPayDepositVipParameter.setVipId(null);
                        }
                        mPayDepositVipParameter.setOrderId(mOrderId);
                        mVipPayPresenter.payDepositVip(this, this, mPayDepositVipParameter);
                        break;
                    }
                }
                break;
            case R.id.tvHint2:
                // 跳入帮助中心
                startActivity(new Intent(this, HelpCenterActivity.class));
                break;
            case R.id.tvImmediateUse:
                //添加邀请码
                if (mTvImmediateUse.getText().toString().equals(getResources().getString(R.string.cancel_use))) {
                    mTvCode.setVisibility(View.GONE);
                    mTvHint.setText(getResources().getString(R.string.members));
                    mInvitationCode = null;
                    mTvImmediateUse.setText(getResources().getString(R.string.immediate_use));
                    mVipListAdapter.addType(0);
                    mVipListAdapter.notifyDataSetChanged();
                } else {
                    // The dialog calls back into confirm() through InvitationClickListener.
                    mInvitationDialog = new InvitationDialog(this, R.style.DialogTheme, this);
                    mInvitationDialog.show();
                }
                break;
        }
    }

    @Override
    public void confirm() {
        // The code is stored before validation, so a rejected code must be cleared again in
        // SuccessException.
        mInvitationCode = mInvitationDialog.getInvitationCode();
        if (mInvitationCode.isEmpty()) {
            ToastUtil.showToast(getResources().getString(R.string.please_input_code));
        } else {
            mVipPayPresenter.checkInviteCode(this, this, mInvitationCode);
        }
    }

    @Override
    public void SuccessException(int code, String msg, String theURL) {
        // The code is compared as text. 5105 is shown as an invalid invitation code and the stored
        // code is dropped so the next payment does not send it; other codes just show the server
        // message.
        if ("5105".equals("" + code)) {
            ToastUtil.showToast("邀请码无效");
            mInvitationCode = null;
        } else {
            ToastUtil.showToast(msg);
        }
    }

    /**
     * VipList
     */
    private List<VipInfoBean.VipListBean> mVipListBeans;

    @Override
    public void Success(Object object, String theURL) throws UnsupportedEncodingException {
        // Only fixed URLs are matched here; the deposit check and payment replies carry query
        // parameters and are matched below.
        switch (theURL) {
            case "https://api.shop.example/api/v1/common/config/getVipDefineList"://获取会员列表数据
                VipInfoBean vipInfoBean = (VipInfoBean) object;
                // Kept in a field because onClick looks up the selected plan by adapter position.
                mVipListBeans = vipInfoBean.getVipList();
                mVipListAdapter.addList(mVipListBeans);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mVipListAdapter.notifyDataSetChanged();
                        // With an order id, the loading pager is completed by the deposit-check
                        // reply instead, so the page keeps loading until that reply arrives.
                        if (mOrderId==0){
                            mLoadPager.checkData("");
                        }
                    }
                });
                break;
            case "https://api.shop.example/api/v1/order/fee/checkInviteCode"://校验邀请码
                VipCodeBean vipCodeBean = (VipCodeBean) object;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter type comes from the server reply; 0 is the value used when
                        // the code is cancelled.
                        mVipListAdapter.addType(vipCodeBean.getType());
                        mVipListAdapter.notifyDataSetChanged();
                        if (mInvitationDialog != null) {
                            mInvitationDialog.dismiss();
                        }
                        mTvHint.setText(getResources().getString(R.string.hint));
                        mTvCode.setText(mInvitationCode);
                        mTvCode.setVisibility(View.VISIBLE);
                        mTvImmediateUse.setText(getResources().getString(R.string.cancel_use));
                    }
                });
                break;
            case "https://api.shop.example/api/v1/order/fee/payDepositvip"://会员支付押金
                PayDepositVipBean payDepositVipBean = (PayDepositVipBean) object;
                mFeeOrderId = payDepositVipBean.getFeeOrderId();
                mFeeOrderNumber = payDepositVipBean.getFeeOrderNumber();
                // An invite-code payment is flagged and the paid flag reset, so onDestroy cancels
                // this fee order unless a later Alipay result marks it paid.
                if (mPayDepositVipParameter != null && mPayDepositVipParameter.getInviteCode() != null && !mPayDepositVipParameter.getInviteCode().isEmpty()) {
                    mIsInviteCode = true;//邀请码支付
                    mIsPayHasDeposit = false;
                }
                // 如果 加载邀请码在显示 这个界面做免费
                if (mTvCode.getVisibility() == View.VISIBLE) {
                    if (mIsBoxPage == 1) {
                        if (mZhiMa == 0) {//不是芝麻分判断需不需要支付
                            if (mHasDeposit == 0) {//押金没有交过
                                PayBean payBean = new PayBean();
                                payBean.setOrderId(mFeeOrderId);
                                payBean.setPayType("ALIPAY");
                                mVipPayPresenter.getPay(this, this, payBean);
                            } else {
                                startActivity(new Intent(this, BookSuccessfullyActivity.class));
                                finish();
                            }
                        } else {
                            startActivity(new Intent(this, BookSuccessfullyActivity.class));
                            finish();
                        }
                    } else { //跳入开通会员成功页面
                        startActivity(new Intent(this, OpenLiKingVipActivity.class));
                        finish();
                    }
                } else {
                    //调用支付宝
                    PayBean payBean = new PayBean();
                    payBean.setOrderId(mFeeOrderId);
                    payBean.setPayType("ALIPAY");
                    mVipPayPresenter.getPay(this, this, payBean);
                }
                break;
        }
        //校验用户是否需要支付押金
        if (theURL.equals("https://api.shop.example/api/v1/order/fee/checkDepositVip?orderId=" + mOrderId)) {
            CheckVipDepositBean checkVipDepositBean = (CheckVipDepositBean) object;
            boolean needDeposit = checkVipDepositBean.isNeedDeposit();
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (needDeposit) {
                        // The amount is formatted into the money string. setFlags replaces all
                        // paint flags with anti-aliasing alone rather than adding to them.
                        mTvExperienceMembersMoney1.setText(getResources().getString(R.string.money, checkVipDepositBean.getDeposit() + ""));
                        mTvExperienceMembersMoney1.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                        // When a deposit is needed, the first button is hidden, leaving the second
                        // button, which then sends type 2 because this section is visible.
                        mLlBox.setVisibility(View.VISIBLE);
                        mBtOpenUpImmediately.setVisibility(View.GONE);
                    } else {
                        // Without a deposit, the box section is hidden, so the second button would
                        // send type 3.
                        mBtOpenUpImmediately.setVisibility(View.VISIBLE);
                        mLlBox.setVisibility(View.GONE);
                    }
                    // Ends the loading state that the plan-list reply left open when an order id
                    // was given.
                    mLoadPager.checkData("");
                }
            });
        }

        // Matched by prefix because the payType query value varies; every matching reply is
        // handled as Alipay.
        if (theURL.contains("https://api.shop.example/api/v1/payment/pay?payType=")) {//支付宝支付
            aliPay((PayParamsBean) object);
        }
    }

    /**
     * 支付宝支付
     *
     * @param object
     */
    private void aliPay(PayParamsBean object) {
        String jsApiParameters = object.getJsApiParameters();
        String orderInfo = "";
        try {
            // If the JSON cannot be parsed, the stack trace is printed and the payment call still
            // runs with orderInfo unchanged.
            orderInfo = new JSONObject(jsApiParameters).getString("orderStr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String finalOrderInfo = orderInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(LikingBoxVipActivity2.this);
                // payV2 blocks until the user finishes in the Alipay SDK, so the result map is
                // handed to mHandler instead of touching views from this thread.
                Map<String, String> result = alipay.payV2(finalOrderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it is bound
     * to the looper of the thread building the activity, and handleMessage runs there.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * 是否支付了押金
     */
    private boolean mIsPayHasDeposit;

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive;
     * the activity is fetched with get() at each use.
     */
    private static class MyHandler extends Handler {
        final WeakReference<LikingBoxVipActivity2> mLikingBoxVipActivity2WeakReference;

        MyHandler(LikingBoxVipActivity2 mActivity) {
            mLikingBoxVipActivity2WeakReference = new WeakReference<LikingBoxVipActivity2>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // The SDK result map is wrapped so its resultStatus field can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj, true);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        mLikingBoxVipActivity2WeakReference.get().mIsPayHasDeposit = true;
                        ToastUtil.showToast("支付成功");
                        // Mirrors the success-screen choice in the pay-deposit reply: box flow
                        // goes to booking success, otherwise to membership success.
                        if (mLikingBoxVipActivity2WeakReference.get().mIsBoxPage == 1) {
                            //支付成功跳入预定成功页面
                            mLikingBoxVipActivity2WeakReference.get().startActivity(new Intent(mLikingBoxVipActivity2WeakReference.get(), BookSuccessfullyActivity.class));
                        } else {
                            //支付成功跳入开通会员成功页面
                            mLikingBoxVipActivity2WeakReference.get().startActivity(new Intent(mLikingBoxVipActivity2WeakReference.get(), OpenLiKingVipActivity.class));
                        }
                        mLikingBoxVipActivity2WeakReference.get().finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtil.showToast("支付失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 取消订单
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //邀请码支付 并且没有支付过押金
        if (mIsInviteCode && !mIsPayHasDeposit) {
            mVipPayPresenter.cancelUserUnpayOrder(this, mFeeOrderNumber);
        }
        // Also closes CreditAuthenticationActivity through AppManager whenever this screen is
        // destroyed.
        AppManager.getInstance().finishActivity(CreditAuthenticationActivity.class);
    }

    /**
     * Message code that MyHandler uses to recognise Alipay results.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 微信支付方法
     *
     * @param object
     */
    private void wxPay(PayParamsBean object) {
        String jsApiParameters = object.getJsApiParameters();
        Gson gson = new Gson();
        // The jsApiParameters JSON is mapped onto WxParamData with Gson. Its fields fill a tencent
        // opensdk PayReq, with packageValue fixed, and the request goes out through
        // MyApplication.mApi.
        WxParamData wxParamData = gson.fromJson(jsApiParameters, WxParamData.class);
        PayReq request = new PayReq();
        request.appId = wxParamData.getAppid();
        request.partnerId = wxParamData.getPartnerid();
        request.prepayId = wxParamData.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxParamData.getNoncestr();
        request.timeStamp = wxParamData.getTimestamp();
        request.sign = wxParamData.getSign();
        MyApplication.mApi.sendReq(request);
    }

    @Override
    public void Failure(Call call, IOException e) {
        super.Failure(call, e);
        // An empty access token is treated as logged out: every activity closes, login opens, and
        // the empty token and a false login flag are saved to preferences.
        if (Constant.ACCESS_TOKEN.isEmpty()) {
            AppManager.getInstance().finishAllActivity();
            startActivity(new Intent(this, LoginActivity.class));
            Constant.ACCESS_TOKEN = "";
            SPUtil.put(MyApplication.appContext, "TOKEN", Constant.ACCESS_TOKEN);
            SPUtil.put(MyApplication.appContext, Constant.IS_LOGIN, false);
        } else {
            // Otherwise the loading pager is given null and the IOException is wrapped in an
            // AppException.
            mLoadPager.checkData(null);
            new AppException(e);
        }
    }
}
