/*
 * Lists the items to be returned for an order and confirms a full return. The order id comes from
 * the intent, and initData requests the order's pay detail, whose return list fills the adapter.
 * Tapping the pay button opens an OutDialog. Its confirm calls confirmOut, which sends a feedback
 * confirmation, and that reply opens PaySucceedActivity and closes this screen.
 */
package com.brinevik.box.view.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.OrderListAdapter;
import com.brinevik.box.bean.OrderPayBean;
import com.brinevik.box.bean.OrderStatusBean;
import com.brinevik.box.clickListener.OutClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.OutDialog;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.OrderPresenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * @类名:返货商品
 */
public class ReturnGoodsActivity extends BaseActivity implements View.OnClickListener, OutClickListener {

    private RecyclerView mRcOrderList;
    private TextView mTvPay;
    private OrderListAdapter mOrderListAdapter;
    /**
     * Read from the intent with a default of 0. It is also appended to the URL that Success uses
     * to recognise the order-detail reply.
     */
    private long mOrderId;
    private OrderPresenter mOrderPresenter;
    private TextView mAllGoodsMoney;
    /**
     * Return entries from the detail reply. They feed both the adapter and the item count.
     */
    private List<OrderPayBean.ItemListBean> mReturnList;
    private OutDialog mOutDialog;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_return_goods, null);
        mOrderId = getIntent().getLongExtra(Constant.ORDER_ID, 0);
        mOrderPresenter = new OrderPresenter();
        setCommonTitle(view, "退货商品");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRcOrderList = view.findViewById(R.id.rcOrderList);
        mAllGoodsMoney = view.findViewById(R.id.allGoodsMoney);
        mTvPay = view.findViewById(R.id.tvPay);
        mTvPay.setOnClickListener(this);
        mRcOrderList.setLayoutManager(new LinearLayoutManager(this));
        mOrderListAdapter = new OrderListAdapter(this);
        mRcOrderList.setAdapter(mOrderListAdapter);
    }

    @Override
    public void initData() throws Exception {
        mOrderPresenter.getOrderPayDetail(this, mOrderId);
    }

    /**
     * Calls the inherited load pager's checkData on every start, not just the first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPay://全部退货确认
                // The dialog is kept in a field so that confirmOut can dismiss it, and this
                // activity is passed in as its OutClickListener.
                mOutDialog = new OutDialog(this, R.style.DialogTheme, this, "是否全部退货?");
                mOutDialog.show();
                break;
        }
    }

    /**
     * Called back from OutDialog. Only the order id is set on the request bean.
     */
    @Override
    public void confirmOut() {
        OrderStatusBean orderStatusBean = new OrderStatusBean();
        orderStatusBean.setOrderId(mOrderId);
        mOrderPresenter.feedbackConfirm(this, this, orderStatusBean);
        mOutDialog.dismiss();
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // A reply is taken as the order detail only if its URL ends with the current mOrderId, so
        // a reply for another id falls through to the next check.
        if (url.equals("https://api.shop.example/api/v1/order/info/" + mOrderId)) {
            OrderPayBean orderPayBean = (OrderPayBean) object;
            mReturnList = orderPayBean.getReturnList();
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mOrderListAdapter.addList(mReturnList);
                    mOrderListAdapter.notifyDataSetChanged();
                    // The total line is formatted from the list size, so three returned items put
                    // 3 into R.string.total_products.
                    mAllGoodsMoney.setText(getResources().getString(R.string.total_products, mReturnList.size()));
                }
            });
        } else if (url.equals("https://api.shop.example/api/v1/order/feedbackConfirm")) {
            Intent intent = new Intent(this, PaySucceedActivity.class);
            intent.putExtra(Constant.ORDER_ID, mOrderId);
            // IS_PAY=1 is passed along with the order id.
            intent.putExtra(Constant.IS_PAY, 1);
            startActivity(intent);
            finish();
        }
    }
}
