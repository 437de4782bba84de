/*
 * Lists orders. Each row shows the order number, date, paid and total quantities, and total price,
 * plus a horizontal strip of the order's items drawn by a nested OrderListAdapter. addList pages
 * the data: page 1 replaces the list and later pages append to it.
 */
package com.brinevik.box.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.MyOrderHolder;
import com.brinevik.box.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderHolder> {

    private List<MyOrderBean.OrderListBean> orderList;
    private Activity context;

    public MyOrderAdapter(Activity context) {
        this.context = context;
        orderList = new ArrayList<>();
    }


    @NonNull
    @Override
    public MyOrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_order, parent, false);
        return new MyOrderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyOrderHolder holder, int position) {
        MyOrderBean.OrderListBean orderListBean = orderList.get(position);
        // A new layout manager and OrderListAdapter are built on every bind, so a recycled row
        // shows only the current order's items.
        holder.mRcOrderList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        OrderListAdapter orderListAdapter = new OrderListAdapter(context);
        // Passes the order's items with the constant 1 and the order id.
        orderListAdapter.orderList(orderListBean.getItems(), 1, orderListBean.getOrderId());
        holder.mRcOrderList.setAdapter(orderListAdapter);
        holder.mTvOrderNumber.setText(orderListBean.getOrderNumber());
        holder.mPayNumber.setText(context.getResources().getString(R.string.pay_number, orderListBean.getBuyTotalQuantity()));
        holder.mTvOrderTime.setText(orderListBean.getOrderDate());
        holder.mTvTotalProducts.setText(context.getResources().getString(R.string.total_products, orderListBean.getTotalQuantity()));
        // The total price string is shown as given, without formatting.
        holder.mTvActualPaymentMoney.setText(orderListBean.getTotalPrice());
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public void addList(List<MyOrderBean.OrderListBean> orderListBeans, int pageNo) {
        // Page 1 keeps the caller's list object itself, so later pages append into that same list.
        // No change notification is sent.
        if (pageNo == 1) {
            orderList = orderListBeans;
        } else {
            orderList.addAll(orderListBeans);
        }
    }
}
