/*
 * Collects service ratings for an order and submits them. The service items and the order id come
 * from the intent. One FeedbackServiceBean is created with that id and handed to SeekBarAdapter2,
 * and the same object is sent when next is pressed. If the feedback reply has isNotPay set,
 * ReturnGoodsActivity opens. Otherwise a feedback confirmation is sent, and its reply opens
 * OrderPayActivity.
 */
package com.brinevik.box.view.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.brinevik.box.R;
import com.brinevik.box.adapter.SeekBarAdapter2;
import com.brinevik.box.bean.FeedbackBean;
import com.brinevik.box.bean.FeedbackServiceBean;
import com.brinevik.box.bean.OrderFeedBackBean;
import com.brinevik.box.bean.OrderStatusBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.OrderPresenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * @类名:服务反馈
 */
public class ServiceFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mFeedbackList;
    private Button mBtNext;
    /**
     * Service items read from the intent under SERVICE_FEEDBACK. They are given unchanged to the
     * adapter.
     */
    private List<OrderFeedBackBean.SrvBackBean> mSrvBackBeans;
    private long mOrderId;
    /**
     * Shared with SeekBarAdapter2 by reference, so whatever the adapter sets on it is exactly what
     * btNext submits.
     */
    private FeedbackServiceBean mFeedbackServiceBean;
    private OrderPresenter mOrderPresenter;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_service_feedback, null);
        setCommonTitle(view, getResources().getString(R.string.service_feedback));
        // Both intent extras are read before initView, because initView copies the order id into
        // the feedback bean and hands the list to the adapter.
        mSrvBackBeans = (List<OrderFeedBackBean.SrvBackBean>) getIntent().getSerializableExtra(Constant.SERVICE_FEEDBACK);
        mOrderId = getIntent().getLongExtra(Constant.ORDER_ID, 0);
        mOrderPresenter = new OrderPresenter();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mFeedbackList = view.findViewById(R.id.feedbackList);
        mBtNext = view.findViewById(R.id.btNext);
        mBtNext.setOnClickListener(this);
        mFeedbackServiceBean = new FeedbackServiceBean();
        mFeedbackServiceBean.setOrderId(mOrderId);
        mFeedbackList.setLayoutManager(new LinearLayoutManager(this));
        SeekBarAdapter2 seekBarAdapter = new SeekBarAdapter2(mSrvBackBeans,this,mFeedbackServiceBean);
        mFeedbackList.setAdapter(seekBarAdapter);
    }

    /**
     * No request is made here. The page is built entirely from the intent extras.
     */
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
            case R.id.btNext://下一步
                // The reply to this call comes back to Success under the feedback URL.
                mOrderPresenter.feedbackService(this, this, mFeedbackServiceBean);
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/order/feedback"://反馈
                FeedbackBean feedbackBean = (FeedbackBean) object;
                // If isNotPay is true, the user goes to ReturnGoodsActivity with the order id.
                // Otherwise the confirmation is sent at once, and this screen stays open until its
                // reply arrives.
                if (feedbackBean.isNotPay()) {
                    Intent intent = new Intent(this, ReturnGoodsActivity.class);
                    intent.putExtra(Constant.ORDER_ID, mOrderId);
                    startActivity(intent);
                    finish();
                } else {
                    OrderStatusBean orderStatusBean = new OrderStatusBean();
                    orderStatusBean.setOrderId(mOrderId);
                    mOrderPresenter.feedbackConfirm(this, this, orderStatusBean);
                }
                break;
            // Reached only after the confirmation sent from the feedback branch. It opens
            // OrderPayActivity for the same order.
            case "https://api.shop.example/api/v1/order/feedbackConfirm"://反馈确认
                Intent intent2 = new Intent(this, OrderPayActivity.class);
                intent2.putExtra(Constant.ORDER_ID, mOrderId);
                startActivity(intent2);
                finish();
                break;
        }
    }
}
