/*
 * Shows the items of one order in a two-column staggered grid with a count, and leads to the
 * feedback flow. createView reads ORDER_ID, which is 0 if the extra is absent. initData requests
 * the order detail through OrderPresenter. Success matches the detail URL for that id and posts
 * the count text, the adapter list and checkData to the main thread. The feedback button starts
 * FeedbackActivity with the same order id and finishes this screen.
 */
package com.brinevik.box.view.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.MyBoxAdapter;
import com.brinevik.box.bean.OrderFeedBackBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.OrderPresenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class MyBoxActivity extends BaseActivity implements View.OnClickListener {

    private long mOrderId;
    private OrderPresenter mOrderPresenter;
    private RecyclerView mOrderList;
    private MyBoxAdapter mMyBoxAdapter;
    private TextView mGoodsNumber;
    private Button mBtnFeedback;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_my_box, null);
        mOrderId = getIntent().getLongExtra(Constant.ORDER_ID, 0);
        mOrderPresenter = new OrderPresenter();
        setCommonTitle(view, "我的盒子");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mOrderList = view.findViewById(R.id.orderList);

        mBtnFeedback = view.findViewById(R.id.btnFeedback);
        mBtnFeedback.setOnClickListener(this);
        // Two spans laid out vertically, so items fill two columns and may differ in height.
        StaggeredGridLayoutManager recyclerViewLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mOrderList.setLayoutManager(recyclerViewLayoutManager);
        mMyBoxAdapter = new MyBoxAdapter(this);
        mOrderList.setAdapter(mMyBoxAdapter);

        mGoodsNumber = view.findViewById(R.id.goodsNumber);
    }

    @Override
    public void initData() throws Exception {
        mOrderPresenter.getOrderFeedbackDetail(this, mOrderId);
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        if (url.equals("https://api.shop.example/api/v1/order/detail/" + mOrderId)) {
            OrderFeedBackBean orderFeedBackBean = (OrderFeedBackBean) object;
            // Declared final so the posted Runnable can read it.
            final List<OrderFeedBackBean.ItemListBean> itemList = orderFeedBackBean.getItemList();

            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The item count fills the total_products format string; for example, 3 items
                    // pass 3 as its argument.
                    mGoodsNumber.setText(getResources().getString(R.string.total_products, itemList.size()));
                    mMyBoxAdapter.addList(itemList);
                    mMyBoxAdapter.notifyDataSetChanged();
                    mLoadPager.checkData("");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFeedback:
                Intent intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra(Constant.ORDER_ID, mOrderId);
                startActivity(intent);
                // This screen is finished once feedback starts, so back from the feedback flow
                // does not return here.
                finish();
                break;
        }
    }
}
