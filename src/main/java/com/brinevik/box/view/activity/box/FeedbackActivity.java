/*
 * Runs a per-item try-on feedback flow for one order, then hands off to service feedback. initData
 * requests the order detail for the ORDER_ID extra, and Success fills the adapter with the item
 * list and keeps the service feedback list. The adapter's next callback posts one item's feedback.
 * When that request's Success arrives, position advances and either the next item is shown or,
 * after the last item, ServiceFeedbackActivity starts with the service list and the order id. The
 * back key and the finish icon step back one item, and leave the screen only from the first item.
 */
package com.brinevik.box.view.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.FeedbackAdapter;
import com.brinevik.box.bean.FeedbackItemBean;
import com.brinevik.box.bean.OrderFeedBackBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.MyLinearLayoutManager;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.OrderPresenter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

    private RecyclerView mOrderList;
    private FeedbackAdapter mFeedbackAdapter;
    private OrderPresenter mOrderPresenter;
    /**
     * Taken from the ORDER_ID extra, and 0 when the extra is missing.
     */
    private long mOrderId;
    private List<OrderFeedBackBean.ItemListBean> mItemList;
    /**
     * Index of the item the adapter shows. It changes only on a successful feedback post or a back
     * step.
     */
    private int position;
    /**
     * Handed over by the adapter's next callback, so it is null until the first item is submitted.
     */
    private ScrollView mScrollView;
    private List<OrderFeedBackBean.SrvBackBean> mSrvBack;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_feedback, null);
        mOrderPresenter = new OrderPresenter();
        mOrderId = getIntent().getLongExtra(Constant.ORDER_ID, 0);
        setCommonTitle(view, getResources().getString(R.string.try_on_feedback));
        initView(view);
        return view;
    }

    @Override
    public void initData() throws Exception {
        mOrderPresenter.getOrderFeedbackDetail(this, mOrderId);
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Matched by exact equality, so the URL must carry the same order id that was requested.
        if (url.equals("https://api.shop.example/api/v1/order/detail/" + mOrderId)) {
            OrderFeedBackBean orderFeedBackBean = (OrderFeedBackBean) object;
            mItemList = orderFeedBackBean.getItemList();
            mSrvBack = orderFeedBackBean.getSrvBack();
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mLoadPager.checkData("");
                    mFeedbackAdapter.addList(mItemList);
                    mFeedbackAdapter.notifyDataSetChanged();
                }
            });
        }
        if (url.equals("https://api.shop.example/api/v1/order/feebackItem")) {
            // Advances only after the server has accepted the current item, so a failed post keeps
            // the user on the same item.
            position++;
            mFeedbackAdapter.setPosition(position);
            // Example: with 2 items, the second accepted post makes position 2, which equals the
            // size, so service feedback opens.
            if (mItemList.size() == position) {
                Intent intent = new Intent(this, ServiceFeedbackActivity.class);
                // The cast requires the list returned by getSrvBack to be Serializable at runtime,
                // otherwise it throws ClassCastException.
                intent.putExtra(Constant.SERVICE_FEEDBACK, (Serializable) mSrvBack);
                intent.putExtra(Constant.ORDER_ID, mOrderId);
                startActivity(intent);
                finish();
            } else {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mFeedbackAdapter.notifyDataSetChanged();
                        // Scrolls back to the top so the next item is shown from its start.
                        mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        }
    }

    private void initView(@Nullable View view) {
        mOrderList = view.findViewById(R.id.orderList);
        MyLinearLayoutManager layout = new MyLinearLayoutManager(FeedbackActivity.this);
        layout.setScrollEnabled(false);
        mOrderList.setLayoutManager(layout);
        mFeedbackAdapter = new FeedbackAdapter(this);
        mOrderList.setAdapter(mFeedbackAdapter);

        mFeedbackAdapter.onClickNext(new FeedbackAdapter.FeedbackNext() {
            @Override
            public void next(FeedbackItemBean feedbackItemBean, ScrollView mScrollView) {
                // Each item is stamped with this activity's order id before the presenter posts
                // it.
                feedbackItemBean.setOrderId(mOrderId);
                mOrderPresenter.feedbackItem(FeedbackActivity.this, FeedbackActivity.this, feedbackItemBean);
                // Kept so that the success handler and returnPage can scroll the page back to the
                // top.
                FeedbackActivity.this.mScrollView = mScrollView;
            }
        });

        ImageView mCommonFinish = view.findViewById(R.id.commonFinish);
        mCommonFinish.setVisibility(View.VISIBLE);
        mCommonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPage();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnPage();
            // Returning true consumes the back key, so the activity does not close unless
            // returnPage finishes it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnPage() {
        // When position is above 0, at least one next callback has run, so mScrollView is already
        // set before it is used below.
        if (position == 0) {
            finish();
        } else {
            position--;
            mFeedbackAdapter.setPosition(position);
            mFeedbackAdapter.notifyDataSetChanged();
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

}
