/*
 * Lists order items in one of two modes chosen by the adapter-wide type. With type 0 it shows pay
 * or return items from itemList, with a struck-through retail price. Any other type shows items
 * from myOrderList, and tapping a row opens OrderDetailActivity. The setters replace the list, and
 * most of them also set the type, before the view is refreshed. Both onCreateViewHolder and
 * getItemCount read that same type.
 */
package com.brinevik.box.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.OrderListHolder;
import com.brinevik.box.bean.MyOrderBean;
import com.brinevik.box.bean.OrderPayBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.me.OrderDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListHolder> {


    private Activity context;
    private List<OrderPayBean.ItemListBean> itemList;
    private List<MyOrderBean.OrderListBean.ItemListBean> myOrderList;
    private int type;
    /**
     * A single order id shared by every row, sent when any row is tapped.
     */
    private long orderId;

    public OrderListAdapter(Activity context) {
        this.context = context;
        // Both lists start empty, so getItemCount returns 0 until a list is supplied.
        itemList = new ArrayList<>();
        myOrderList = new ArrayList<>();
    }

    @NonNull
    @Override
    public OrderListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // The layout depends on the adapter-wide type, not on viewType, so every holder uses the
        // same layout.
        if (type == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_list2, parent, false);
        }
        return new OrderListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderListHolder holder, int position) {

        if (type == 0) {
            // The flags value replaces the paint's existing flags, leaving only strike-through and
            // anti-aliasing set.
            holder.mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            OrderPayBean.ItemListBean itemListBean = itemList.get(position);
            Glide.with(context).load(itemListBean.getMainImage()).into(holder.mIcon);
            holder.mOriginalPrice.setText(itemListBean.getRetailPrice());
            holder.mSalePrice.setText(itemListBean.getSalePrice());
            holder.mTitle.setText(itemListBean.getTitle());
        } else {
            MyOrderBean.OrderListBean.ItemListBean itemListBean = myOrderList.get(position);
            Picasso.with(context).load(itemListBean.getMainImage()).into(holder.mIcon);
            holder.mRlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    // Every row passes the same orderId, stored by orderList, under
                    // Constant.ORDER_ID.
                    intent.putExtra(Constant.ORDER_ID, orderId);
                    context.startActivity(intent);
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // Counts whichever list the current type binds, so the type and the list being read always
        // match.
        return type == 0 ? itemList.size() : myOrderList.size();
    }

    /**
     * Replaces itemList but leaves type unchanged.
     */
    public void addList(List<OrderPayBean.ItemListBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * Sets the list, the type and the order id in one call; a type of 0 here would make the
     * adapter show itemList instead.
     */
    public void orderList(List<MyOrderBean.OrderListBean.ItemListBean> itemList, int type, long orderId) {
        this.myOrderList = itemList;
        this.type = type;
        this.orderId = orderId;
    }

    /**
     * addPayList and addReturnList do the same thing: store the list and set the type.
     */
    public void addPayList(List<OrderPayBean.ItemListBean> itemList, int type) {
        this.itemList = itemList;
        this.type = type;
    }

    public void addReturnList(List<OrderPayBean.ItemListBean> itemList, int type) {
        this.itemList = itemList;
        this.type = type;
    }
}
