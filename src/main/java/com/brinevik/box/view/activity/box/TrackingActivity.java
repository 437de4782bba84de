/*
 * Shows the logistics trace for a shipment. The tracking number comes from the intent under
 * ORDER_NUMBER, and initData asks TrackingPresenter for its trace. Success then fills in the
 * number, the estimated arrival and the list of trace entries on the main thread.
 */
package com.brinevik.box.view.activity.box;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.TrackingAdapter;
import com.brinevik.box.bean.OrderTrackingBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.box.TrackingPresenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * @类名: 物流详情页面
 */
public class TrackingActivity extends BaseActivity {

    private RecyclerView mTrackingInfo;
    private TrackingPresenter mTrackingPresenter;
    private TrackingAdapter mTrackingAdapter;
    private String mOrderNumber;
    private TextView mTvOrderNumber;
    private TextView mTvOrderTime;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_tracking, null);
        setCommonTitle(view, getResources().getString(R.string.logistics_detail));
        // Besides the request, this value is how Success recognises the reply, whose URL carries
        // it as the orderNumber query value.
        mOrderNumber = getIntent().getStringExtra(Constant.ORDER_NUMBER);//运单号
        mTrackingPresenter = new TrackingPresenter();
        initView(view);
        return view;
    }

    private void initView(View view) {
        //物流信息
        mTrackingInfo = view.findViewById(R.id.trackingInfo);
        mTrackingInfo.setLayoutManager(new LinearLayoutManager(this));
        mTrackingAdapter = new TrackingAdapter();
        mTrackingInfo.setAdapter(mTrackingAdapter);
        mTvOrderNumber = view.findViewById(R.id.tvOrderNumber);//运单号
        mTvOrderTime = view.findViewById(R.id.tvOrderTime);//预计到达时间
    }

    @Override
    public void initData() throws Exception {
        mTrackingPresenter.logistics(this, mOrderNumber);
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Only the logistics reply for this tracking number is handled. Any other URL is ignored.
        if (url.equals("https://api.shop.example/api/v1/order/logistics?orderNumber=" + mOrderNumber)) {
            OrderTrackingBean orderTrackingBean = (OrderTrackingBean) object;
            List<OrderTrackingBean.ItemListBean> itemList = orderTrackingBean.getItemList();
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mLoadPager.checkData("");
                    // When the reply has no tracking number, 暂无 is shown in its place.
                    mTvOrderNumber.setText(orderTrackingBean.getCwb() == null ? "暂无" : orderTrackingBean.getCwb());
                    mTvOrderTime.setText(orderTrackingBean.getEta());
                    // Entries are appended to the adapter, and notifyDataSetChanged then redraws
                    // the list.
                    mTrackingAdapter.addList(itemList);
                    mTrackingAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
