/*
 * Shows the user's order history as a paged list with pull-to-refresh and load-more on scroll. The
 * first load (initData), onRefresh and the load-more listener all set the shared pageNo on the one
 * mOrderListParameter and ask the presenter for 5 orders. The answer comes back in Success, which
 * passes the page to the adapter with pageNo and updates visibility and the load-more footer on
 * the main thread.
 */
package com.brinevik.box.view.activity.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.brinevik.box.R;
import com.brinevik.box.adapter.MyOrderAdapter;
import com.brinevik.box.bean.MyOrderBean;
import com.brinevik.box.bean.OrderListParameter;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.OrderPresenter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Description:      我的历史 订单
 *
 */
public class MyOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeMenuRecyclerView mRcMyOrder;
    private MyOrderAdapter mMyOrderAdapter;
    private OrderPresenter mOrderPresenter;
    /**
     * 1-based page counter shared by every request path; Success reads it to tell a first page
     * from an appended one, so it must be set before each request is sent.
     */
    private int pageNo = 1;
    private List<MyOrderBean.OrderListBean> mOrderList;
    private OrderListParameter mOrderListParameter;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_my_order, null);
        setCommonTitle(view, getResources().getString(R.string.my_order));
        mOrderPresenter = new OrderPresenter();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRcMyOrder = view.findViewById(R.id.rcMyOrder);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRcMyOrder.setLayoutManager(new LinearLayoutManager(this));
        mMyOrderAdapter = new MyOrderAdapter(this);
        mRcMyOrder.setAdapter(mMyOrderAdapter);
        // Installs the library's default load-more footer; mLoadMoreListener is called when the
        // list is scrolled to its end.
        mRcMyOrder.useDefaultLoadMore();
        mRcMyOrder.setLoadMoreListener(mLoadMoreListener);

    }

    @Override
    public void initData() throws Exception {
        // Built once here and reused by onRefresh and the load-more listener, so this must run
        // before either of them.
        mOrderListParameter = new OrderListParameter();
        mOrderListParameter.setPageSize(5);
        mOrderListParameter.setPageNo(pageNo);
        mOrderPresenter.getOrderList(this, mOrderListParameter);

    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Matched by substring, so any URL containing this address is treated as an order-list
        // answer.
        if (url.contains("https://api.shop.example/api/v1/order/list")) {
            MyOrderBean myOrderBean = (MyOrderBean) object;
            mOrderList = myOrderBean.getOrderList();
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // An empty first page hides the whole refresh container.
                    if (mOrderList.size() == 0 && pageNo == 1) {
                        mRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    // Only a first page decides whether the list is shown; an empty later page
                    // leaves the rows already on screen.
                    if (pageNo == 1) {
                        if (mOrderList.size() == 0) {
                            mRcMyOrder.setVisibility(View.GONE);
                        } else {
                            mRcMyOrder.setVisibility(View.VISIBLE);
                        }
                    }
                    mLoadPager.checkData("");
                    // pageNo is passed along so the adapter can tell a first page from one to
                    // append.
                    mMyOrderAdapter.addList(mOrderList, pageNo);
                    // Arguments are (dataEmpty, hasMore): any orders keep load-more open, while an
                    // empty page, e.g. page 3 with 0 orders, tells the footer there is nothing
                    // more.
                    if (mOrderList.size() > 0) {
                        mRcMyOrder.loadMoreFinish(false, true);
                    } else {
                        mRcMyOrder.loadMoreFinish(true, false);
                    }
                    mMyOrderAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, so Success treats the answer as a first page again.
        pageNo = 1;
        mOrderListParameter.setPageSize(5);
        mOrderListParameter.setPageNo(pageNo);
        mOrderPresenter.getOrderList(this, mOrderListParameter);

    }

    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Advances before the request, so after page 2 the next call asks for page 3.
            pageNo += 1;
            mOrderListParameter.setPageSize(5);
            mOrderListParameter.setPageNo(pageNo);
            mOrderPresenter.getOrderList(MyOrderActivity.this, mOrderListParameter);
        }
    };
}
