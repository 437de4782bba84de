/*
 * Walks through an order's pre-selected items one at a time and posts a like or not-like for each.
 * createView reads the ORDER_ID extra, which is 0 if absent. initData requests the list for that
 * order, and Success stores it and hands it to the adapter on the main thread. Each tap goes to
 * answerItem, which sends the front item's SKU with the choice. It then either advances to the
 * next item or, on the last one, opens CompleteActivity and closes this screen.
 */
package com.brinevik.box.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.PreselectionAdapter;
import com.brinevik.box.bean.PreSelectBean;
import com.brinevik.box.bean.PreselectionBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.MyLinearLayoutManager;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.activity.like.CompleteActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.PreselectionPresenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class PreselectionActivity extends BaseActivity implements View.OnClickListener {
    private PreselectionPresenter mPreselectionPresenter;
    private RecyclerView mStyleTestList;
    private List<PreselectionBean.ItemListBean> mItemList;
    /**
     * Counts the items answered so far; it starts at 0 and is handed to the adapter after each
     * answer.
     */
    int position;
    private PreselectionAdapter mPreselectionAdapter;
    /**
     * Sent to the server as a decimal string in each PreSelectBean.
     */
    private long mOrderId;
    private TextView mBtnNonLike;
    private TextView mBtnLike;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_preselection, null);
        setCommonTitle(view, getResources().getString(R.string.preselection));
        mOrderId = getIntent().getLongExtra(Constant.ORDER_ID, 0);
        initView(view);
        mPreselectionPresenter = new PreselectionPresenter();
        return view;
    }

    private void initView(View view) {
        mStyleTestList = view.findViewById(R.id.styleTestList);
        MyLinearLayoutManager layout = new MyLinearLayoutManager(this);
        layout.setScrollEnabled(false);
        mStyleTestList.setLayoutManager(layout);
        mStyleTestList.getItemAnimator().setChangeDuration(0);
        mPreselectionAdapter = new PreselectionAdapter();
        mStyleTestList.setAdapter(mPreselectionAdapter);
        mBtnNonLike = view.findViewById(R.id.btnNonLike);
        mBtnNonLike.setOnClickListener(this);
        mBtnLike = view.findViewById(R.id.btnLike);
        mBtnLike.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        mPreselectionPresenter.getPreSelectedList(this, mOrderId);

    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Matched with contains because the order id is appended to the URL as a query value.
        if (url.contains("https://api.shop.example/api/v1/order/getPreSelectedList?orderId=")) {
            PreselectionBean preselectionBean = (PreselectionBean) object;
            mItemList = preselectionBean.getItemList();
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mLoadPager.checkData("");
                    mPreselectionAdapter.addList(mItemList);
                    mPreselectionAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons take the same path: like sends choosed = 1, not like 2.
        switch (v.getId()) {
            case R.id.btnLike:
                answerItem(1);
                break;
            case R.id.btnNonLike:
                answerItem(2);
                break;
        }
    }

    /**
     * Needs mItemList, which only Success sets, so the list must have loaded before a tap.
     */
    private void answerItem(int choosed) {
        int index = mStyleTestList.getAdapter().getItemCount() + position - 1;
        // This is always the item on screen, since each answered item is removed from the front.
        PreselectionBean.ItemListBean itemListBean = mItemList.get(0);
        PreSelectBean preSelectBean = new PreSelectBean();
        preSelectBean.setChoosed(choosed);
        preSelectBean.setOrderId(mOrderId + "");
        preSelectBean.setSkuCode(itemListBean.getSkuCode());
        // The answer is posted before the branch, so the final item is sent too before the screen
        // finishes.
        mPreselectionPresenter.preSelect(PreselectionActivity.this, this, preSelectBean);
        // position cancels out of this test: position >= count + position - 1 holds exactly when
        // the adapter reports one item or none. With 3 items it is 0 >= 2, false, so the list
        // advances; with 1 item it is 0 >= 0, true, so the test ends.
        if (position >= index) {
            Intent intent = new Intent(PreselectionActivity.this, CompleteActivity.class);
            intent.putExtra(Constant.PRESELECTION, 1);
            startActivity(intent);
            finish();
        } else {
            // The answered item is removed and position bumped before the refresh, so the adapter
            // is told the new position.
            mItemList.remove(0);
            position++;
            mPreselectionAdapter.setPosition(position);
            mPreselectionAdapter.notifyDataSetChanged();
        }

    }
}
