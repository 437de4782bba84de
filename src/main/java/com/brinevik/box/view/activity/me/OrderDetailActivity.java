/*
 * Shows the details of one order. Each onStart asks OrderPresenter for the order with the id taken
 * from the launching intent, and the response is handled in Success. Success fills the
 * bought-items and returned-items lists, the totals, the order number and the pay time, and
 * chooses between the pickup-address block and the pick-time button. The send-back address and
 * take time from the last response are cached in fields, and both clickable areas pass them on to
 * TakeGoodsTimeActivity. Because the request is made in onStart, coming back from that screen
 * loads the order again and refreshes the page.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.OrderListAdapter;
import com.brinevik.box.adapter.OrderReturnListAdapter;
import com.brinevik.box.bean.OrderPayBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.OrderPresenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

/***
 * 介 绍：订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mBuyList, mHandBackList;
    private OrderListAdapter mOrderListAdapter;
    private OrderReturnListAdapter mOrderReturnListAdapter;
    private TextView mBuyNumber, mHandBackNumber, mPickTime, mGoodsMoney, mGoodsAll, mCoupon, mActualPayment, mTvOrderNumber, mPayTime, mTvPickTime,
            mTvName, mTvPhoneNumber, mAddressLine1;
    private OrderPresenter mOrderPresenter;
    private RelativeLayout mAllGoodsMoney, mLlAddress, mRlReturnGoods, mRlPayList;
    /**
     * Defaults to 0 when the intent carries no ORDER_ID extra; the same id is used both to make
     * the request and to match its response URL.
     */
    private long mOrderId;
    //自取时间
    private String mTakeTime;
    /**
     * Stays null until the first response arrives, so a click before then passes a null address
     * and take time.
     */
    private OrderPayBean.SendBackAddressBean mSendBackAddress;


    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_order_detail, null);
        setCommonTitle(view, getResources().getString(R.string.order_detail));
        mOrderId = getIntent().getLongExtra(Constant.ORDER_ID, 0);
        mOrderPresenter = new OrderPresenter();
        initView(view);
        return view;
    }


    private void initView(View view) {
        // Only the lookups and adapter setup inside the try are guarded, and a failure there just
        // shows the exception text in a toast. The lookups after the catch run either way.
        try {
            mBuyNumber = view.findViewById(R.id.buyNumber);
            mAllGoodsMoney = view.findViewById(R.id.allGoodsMoney);
            mBuyList = view.findViewById(R.id.buyList);
            mHandBackNumber = view.findViewById(R.id.handBackNumber);
            mHandBackList = view.findViewById(R.id.handBackList);
            mPickTime = view.findViewById(R.id.pickTime);
            mGoodsAll = view.findViewById(R.id.goodsAll);
            mGoodsMoney = view.findViewById(R.id.goodsMoney);
            mCoupon = view.findViewById(R.id.coupon);
            mActualPayment = view.findViewById(R.id.actualPayment);
            mTvOrderNumber = view.findViewById(R.id.tvOrderNumber);
            mPayTime = view.findViewById(R.id.payTime);
            mPickTime.setOnClickListener(this);
            mBuyList.setLayoutManager(new LinearLayoutManager(this));
            mHandBackList.setLayoutManager(new LinearLayoutManager(this));
            mOrderListAdapter = new OrderListAdapter(this);
            mOrderReturnListAdapter = new OrderReturnListAdapter(this);
            mBuyList.setAdapter(mOrderListAdapter);
            mHandBackList.setAdapter(mOrderReturnListAdapter);
        } catch (Exception e) {
            ToastUtil.showToast("" + e);
        }
        mTvPickTime = view.findViewById(R.id.tvPickTime);
        mTvName = view.findViewById(R.id.tvName);
        mTvPhoneNumber = view.findViewById(R.id.tvPhoneNumber);
        mAddressLine1 = view.findViewById(R.id.addressLine1);
        mLlAddress = view.findViewById(R.id.llAddress);
        mRlReturnGoods = view.findViewById(R.id.rlReturnGoods);
        mRlPayList = view.findViewById(R.id.rlPayList);
        mLlAddress.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, not just once, so the details are reloaded each
        // time.
        mOrderPresenter.getOrderPayDetail(this, mOrderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both this case and the pickTime case build the same intent: order id, take time and
            // send-back address as extras.
            case R.id.llAddress:
                Intent intent = new Intent(this, TakeGoodsTimeActivity.class);
                intent.putExtra(Constant.ORDER_ID, mOrderId);
                intent.putExtra(Constant.TAKE_TIME, mTakeTime);
                intent.putExtra(Constant.SENDBACK_ADDRESS, mSendBackAddress);
                startActivity(intent);
                break;
            case R.id.pickTime:
                Intent intent1 = new Intent(this, TakeGoodsTimeActivity.class);
                intent1.putExtra(Constant.ORDER_ID, mOrderId);
                intent1.putExtra(Constant.TAKE_TIME, mTakeTime);
                intent1.putExtra(Constant.SENDBACK_ADDRESS, mSendBackAddress);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }


    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Only the order-info response for this exact order id is handled; any other URL reaching
        // this activity is ignored.
        if (url.equals("https://api.shop.example/api/v1/order/info/" + mOrderId)) {
            final OrderPayBean orderPayBean = (OrderPayBean) object;
            final List<OrderPayBean.ItemListBean> payList = orderPayBean.getItemList();
            final List<OrderPayBean.ItemListBean> returnList = orderPayBean.getReturnList();
            // Set on the calling thread before the UI work is posted, so the field is already
            // filled when the posted block reads it.
            mSendBackAddress = orderPayBean.getSendBackAddress();
            // All view updates are posted to the main thread through ThreadUtil, since views must
            // only be touched there.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mOrderListAdapter.addPayList(payList, 0);
                    mOrderReturnListAdapter.addReturnList(returnList);
                    // Shows the number of list entries followed by the piece-count suffix, for
                    // example 3 bought entries gives "3件".
                    mBuyNumber.setText(payList.size() + "件");
                    mHandBackNumber.setText(returnList.size() + "件");
                    mGoodsMoney.setText(getResources().getString(R.string.money, orderPayBean.getTotal()));
                    String total = orderPayBean.getTotal();
                    // The goods money and the actual payment both show the same total string.
                    mActualPayment.setText(getResources().getString(R.string.money, total));
                    mTvOrderNumber.setText(orderPayBean.getOrderNumber());
                    // Decides whether the whole goods-money row is hidden. A decimal total is
                    // parsed, so "0.00" becomes 0.0 and hides the row while "12.50" shows it. A
                    // total without a point is compared as text, so only exactly "0" hides it.
                    if (total.contains(".")) {
                        if (Double.parseDouble(total) == 0) {
                            mAllGoodsMoney.setVisibility(View.GONE);
                        } else {
                            mAllGoodsMoney.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if ("0".equals("" + orderPayBean.getTotal())) {
                            mAllGoodsMoney.setVisibility(View.GONE);
                        } else {
                            mAllGoodsMoney.setVisibility(View.VISIBLE);
                        }
                    }
                    // A null pay time leaves whatever the pay-time view already shows.
                    if (orderPayBean.getPayTime() != null)
                        mPayTime.setText(orderPayBean.getPayTime());
                    mOrderListAdapter.notifyDataSetChanged();
                    mOrderReturnListAdapter.notifyDataSetChanged();
                    mLoadPager.checkData("");
                    mTakeTime = orderPayBean.getTakeTime();
                    // The address block appears only when both the address and the take time are
                    // present. For example, an address with a null take time still shows the
                    // pick-time button and hides the address block.
                    if (mSendBackAddress != null && mTakeTime != null) {
                        mTvName.setText(mSendBackAddress.getReceiveName());
                        mTvPhoneNumber.setText(mSendBackAddress.getReceivePhone());
                        // The two address lines are joined with no separator between them.
                        mAddressLine1.setText(mSendBackAddress.getAddrLine1() + mSendBackAddress.getAddrLine2());
                        mTvPickTime.setText(orderPayBean.getTakeTime());
                        mLlAddress.setVisibility(View.VISIBLE);
                        mPickTime.setVisibility(View.GONE);
                    } else {
                        mLlAddress.setVisibility(View.GONE);
                        mPickTime.setVisibility(View.VISIBLE);
                    }
                    // Each section is hidden when its list is empty, so an order with no returns
                    // shows no return section at all.
                    if (returnList.size() == 0) {
                        mRlReturnGoods.setVisibility(View.GONE);
                    } else {
                        mRlReturnGoods.setVisibility(View.VISIBLE);
                    }
                    if (payList.size() == 0) {
                        mRlPayList.setVisibility(View.GONE);
                    } else {
                        mRlPayList.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
