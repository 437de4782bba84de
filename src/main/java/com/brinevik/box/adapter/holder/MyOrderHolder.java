/*
 * Caches the views of an order row, found once by ID: order number, pay number, time, product
 * total, freight and amount paid, plus a nested RecyclerView for the order's items. The nested
 * list still needs its own layout manager and adapter from whoever binds the row.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevik.box.R;

public class MyOrderHolder extends RecyclerView.ViewHolder {
    public RecyclerView mRcOrderList;
    public TextView mTvOrderNumber;
    public TextView mPayNumber;
    public TextView mTvOrderTime;
    public TextView mTvTotalProducts;
    public TextView mTvFreightMoney;
    public TextView mTvActualPaymentMoney;

    public MyOrderHolder(View itemView) {
        super(itemView);
        mTvOrderNumber = itemView.findViewById(R.id.tvOrderNumber);
        mPayNumber = itemView.findViewById(R.id.payNumber);
        mTvOrderTime = itemView.findViewById(R.id.tvOrderTime);
        mRcOrderList = itemView.findViewById(R.id.rcOrderList);
        mTvTotalProducts = itemView.findViewById(R.id.tvTotalProducts);
        mTvFreightMoney = itemView.findViewById(R.id.tvFreightMoney);
        mTvActualPaymentMoney = itemView.findViewById(R.id.tvActualPaymentMoney);
    }
}
