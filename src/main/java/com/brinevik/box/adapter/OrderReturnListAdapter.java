/*
 * Shows returned order items from a single list with one layout, binding the image, the title, the
 * sale price and a struck-through retail price. addReturnList replaces the list by reference and
 * does not refresh the view.
 */
package com.brinevik.box.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.OrderListHolder;
import com.brinevik.box.bean.OrderPayBean;

import java.util.ArrayList;
import java.util.List;

public class OrderReturnListAdapter extends RecyclerView.Adapter<OrderListHolder> {


    private Activity context;
    private List<OrderPayBean.ItemListBean> itemList;

    public OrderReturnListAdapter(Activity context) {
        this.context = context;
        // Starts with an empty list, so nothing is shown before addReturnList is called.
        itemList = new ArrayList<>();
    }

    @NonNull
    @Override
    public OrderListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_list, parent, false);
        return new OrderListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderListHolder holder, int position) {
        // setFlags replaces all paint flags with strike-through plus anti-aliasing.
        holder.mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        OrderPayBean.ItemListBean itemListBean = itemList.get(position);
        Glide.with(context).load(itemListBean.getMainImage()).into(holder.mIcon);
        holder.mOriginalPrice.setText(itemListBean.getRetailPrice());
        holder.mSalePrice.setText(itemListBean.getSalePrice());
        holder.mTitle.setText(itemListBean.getTitle());
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void addReturnList(List<OrderPayBean.ItemListBean> itemList) {
        this.itemList = itemList;
    }
}
