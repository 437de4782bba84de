/*
 * Shows the user's most recent order. initData asks OrderPresenter for the latest order detail,
 * and Success fills the recipient, address, submit date and requested items on the main thread. A
 * String payload is treated as no order and swaps the details panel for the mIsGone panel. The
 * book button opens MainActivity at tab position 1 and closes this screen.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.BookListAdapter;
import com.brinevik.box.bean.LatestOrderBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.OrderPresenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class MyBookActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBookTime;
    private RecyclerView mBookList;
    private Button mBtnBook;
    private BookListAdapter mBookListAdapter;
    private OrderPresenter mOrderPresenter;
    private TextView mTvName;
    private TextView mTvPhoneNumber;
    private TextView mAddressLine1;
    private LinearLayout mBookInfo;
    private RelativeLayout mIsGone;
    /**
     * These start as empty strings, so the text views show blanks when the order carries no
     * address.
     */
    private String receiveName = "";
    private String receivePhone = "";
    private String addressDetail = "";
    private String submitDate = "";

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_my_book, null);
        setCommonTitle(view, getResources().getString(R.string.my_book));
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBookTime = view.findViewById(R.id.bookTime);
        mBookList = view.findViewById(R.id.bookList);
        mTvName = view.findViewById(R.id.tvName);
        mTvPhoneNumber = view.findViewById(R.id.tvPhoneNumber);
        mAddressLine1 = view.findViewById(R.id.addressLine1);
        mBookInfo = view.findViewById(R.id.bookInfo);
        mIsGone = view.findViewById(R.id.isGone);

        mBookList.setLayoutManager(new LinearLayoutManager(this));
        mBookListAdapter = new BookListAdapter();
        mBookList.setAdapter(mBookListAdapter);
        mBtnBook = view.findViewById(R.id.btnBook);
        mBtnBook.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        mOrderPresenter = new OrderPresenter();
        // Only this activity is passed; the reply arrives through Success.
        mOrderPresenter.latestOrderDetail(this);
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/order/latestOrderDetail":
                // A String result instead of a LatestOrderBean means there is no order to show, so
                // only the empty panel becomes visible.
                if (object instanceof String) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadPager.checkData("");
                            mIsGone.setVisibility(View.VISIBLE);
                            mBookInfo.setVisibility(View.GONE);
                        }
                    });
                } else {
                    LatestOrderBean latestOrderBean = (LatestOrderBean) object;
                    LatestOrderBean.AddressBean address = latestOrderBean.getAddress();
                    // Without an address, all four fields keep their previous values, including
                    // submitDate, which comes from the order rather than the address.
                    if (address != null) {
                        receiveName = address.getReceiveName();
                        receivePhone = address.getReceivePhone();
                        // The lines are joined with no separator, so "12 Main St" and "Apt 4" give
                        // "12 Main StApt 4".
                        addressDetail = address.getAddrLine1() + address.getAddrLine2();
                        submitDate = latestOrderBean.getSubmitDate();
                    }

                    // Declared final so the main-thread runnable can read it.
                    final List<LatestOrderBean.ReqFieldsBean> reqFields = latestOrderBean.getReqFields();
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvName.setText(receiveName);
                            mTvPhoneNumber.setText(receivePhone);
                            mAddressLine1.setText(addressDetail);
                            mBookTime.setText(submitDate);
                            mBookListAdapter.addList(reqFields);
                            mBookListAdapter.notifyDataSetChanged();
                            mLoadPager.checkData("");
                            // The details panel is made visible only after its texts and list are
                            // set.
                            mBookInfo.setVisibility(View.VISIBLE);
                            mIsGone.setVisibility(View.GONE);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBook:
                Intent intent = new Intent(this, MainActivity.class);
                // Tab position 1 is passed to MainActivity, and finish removes this screen from
                // the back stack.
                intent.putExtra(Constant.CURRENT_TAB_POSITION, 1);
                startActivity(intent);
                finish();
                break;
        }
    }

}
