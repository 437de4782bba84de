/*
 * Shows the items and total of one order, then pays for it through the Alipay SDK. The order id
 * arrives as an intent extra, and initData asks the order presenter for its detail. Success routes
 * each response by its URL: the detail response fills the list and totals, and the pay response
 * starts payment. Payment runs PayTask on a background thread and posts the raw result to a static
 * handler. The handler reaches the activity through a weak reference and, on success, opens
 * PaySucceedActivity with the order id, the send-back address and a flag taken from the return
 * list.
 */
package com.brinevik.box.view.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brinevik.box.R;
import com.brinevik.box.adapter.OrderListAdapter;
import com.brinevik.box.bean.OrderPayBean;
import com.brinevik.box.bean.PayBean;
import com.brinevik.box.bean.PayParamsBean;
import com.brinevik.box.bean.PayResult;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.VipPayPresenterImpl;
import com.brinevik.box.view.presenter.me.OrderPresenter;
import com.brinevik.box.view.presenter.me.VipPayPresenter;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Message code that the payment thread sets and the handler switches on, so both sides must
     * use the same value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RecyclerView mRcOrderList;
    private OrderListAdapter mOrderListAdapter;
    private OrderPresenter mOrderPresenter;
    private VipPayPresenterImpl mVipPayPresenter;
    private long mOrderId;
    private TextView mTvPay;
    private List<OrderPayBean.ItemListBean> mItemList;
    /**
     * Created along with the activity, so it binds to the looper of the thread constructing it,
     * which for an activity is the main thread; results posted from the payment thread are
     * therefore handled there.
     */
    private MyHandler mHandler = new MyHandler(this);
    private TextView mGoodsMoney, mAllGoodsMoney;
    /**
     * Kept from the order detail; its size later decides the IS_PAY flag passed on after a
     * successful payment.
     */
    private List<OrderPayBean.ItemListBean> mReturnList;
    private OrderPayBean.SendBackAddressBean mSendBackAddress;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_order_pay, null);
        setCommonTitle(view, getResources().getString(R.string.order_pay));
        mOrderPresenter = new OrderPresenter();
        mVipPayPresenter = new VipPayPresenter();
        // Defaults to 0 when the extra is missing; this id is used in the detail request, the
        // detail URL match and the pay request.
        mOrderId = getIntent().getLongExtra(Constant.ORDER_ID, 0);
        initView(view);
        return view;
    }


    private void initView(View view) {
        mRcOrderList = view.findViewById(R.id.rcOrderList);
        mRcOrderList.setLayoutManager(new LinearLayoutManager(this));
        mOrderListAdapter = new OrderListAdapter(this);
        mRcOrderList.setAdapter(mOrderListAdapter);
        mTvPay = view.findViewById(R.id.tvPay);
        mTvPay.setOnClickListener(this);
        mGoodsMoney = view.findViewById(R.id.goodsMoney);
        mAllGoodsMoney = view.findViewById(R.id.allGoodsMoney);
    }

    @Override
    public void initData() throws Exception {
        mOrderPresenter.getOrderPayDetail(this, mOrderId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPay:
                PayBean payBean = new PayBean();
                payBean.setOrderId(mOrderId);
                payBean.setPayType("ALIPAY");
                // Success handles the response whose URL contains the payment path by passing the
                // object to alPay.
                mVipPayPresenter.getPay(this, this, payBean);
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Only the detail URL built with this order's id matches exactly; the bean's lists and
        // address are stored in fields before the UI update is posted.
        if (url.equals("https://api.shop.example/api/v1/order/info/" + mOrderId)) {
            OrderPayBean orderPayBean = ((OrderPayBean) object);
            mItemList = orderPayBean.getItemList();
            mReturnList = orderPayBean.getReturnList();

            mSendBackAddress = orderPayBean.getSendBackAddress();
            // Adapter and TextView changes are posted to the main thread through ThreadUtil.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mOrderListAdapter.addList(mItemList);
                    mOrderListAdapter.notifyDataSetChanged();
                    // The goods amount and the overall amount both show the same total from the
                    // bean.
                    mGoodsMoney.setText(orderPayBean.getTotal());
                    mAllGoodsMoney.setText(orderPayBean.getTotal());
                }
            });
        }
        // Matched by prefix because the pay URL carries the pay type as a query value; the object
        // is then cast to PayParamsBean.
        if (url.contains("https://api.shop.example/api/v1/payment/pay?payType=")) {
            alPay((PayParamsBean) object);
        }
    }

    /**
     * 支付宝支付
     */
    private void alPay(PayParamsBean object) {
        String jsApiParameters = object.getJsApiParameters();
        String orderInfo = "";
        try {
            // The order string passed to the SDK sits under the orderStr key of the JSON held in
            // jsApiParameters.
            orderInfo = new JSONObject(jsApiParameters).getString("orderStr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied to an effectively final local so the anonymous Runnable can capture it.
        String finalOrderInfo = orderInfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // payV2 blocks until the user finishes in the Alipay UI, and the true argument
                // asks it to show a loading indicator. The result map is sent to mHandler rather
                // than handled here because this code runs off the main thread.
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
     * 防止内存泄露
     */
    private static class MyHandler extends Handler {
        /**
         * Weak, so a pending pay result does not keep a finished activity from being collected.
         */
        final WeakReference<OrderPayActivity> mOrderPayActivityWeakReference;

        MyHandler(OrderPayActivity mActivity) {
            mOrderPayActivityWeakReference = new WeakReference<OrderPayActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj, true);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast("成功");
                        Intent intent = new Intent(mOrderPayActivityWeakReference.get(), PaySucceedActivity.class);
                        // A non-empty return list passes IS_PAY as 1, otherwise 0; for example,
                        // two returned items give 1 and none gives 0.
                        if (mOrderPayActivityWeakReference.get().mReturnList.size() > 0) {
                            intent.putExtra(Constant.IS_PAY, 1);
                        } else {
                            intent.putExtra(Constant.IS_PAY, 0);
                        }
                        intent.putExtra(Constant.SENDBACK_ADDRESS, mOrderPayActivityWeakReference.get().mSendBackAddress);
                        intent.putExtra(Constant.ORDER_ID, mOrderPayActivityWeakReference.get().mOrderId);
                        mOrderPayActivityWeakReference.get().startActivity(intent);
                        // Finishing removes the order page from the back stack, so leaving the
                        // success page does not return to an already paid order.
                        mOrderPayActivityWeakReference.get().finish();

                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToast("支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            ToastUtil.showToast("支付失败");
                        }
                    }
                    break;
            }
        }
    }
}
