/*
 * Shows order feedback items as cards, each with a sale price label and a main image that Picasso
 * loads behind a placeholder. addList replaces the list without a change notification, so the
 * caller must refresh.
 */
package com.brinevik.box.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.MyBoxHolder;
import com.brinevik.box.bean.OrderFeedBackBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyBoxAdapter extends RecyclerView.Adapter<MyBoxHolder> {
    private List<OrderFeedBackBean.ItemListBean> itemList = new ArrayList<>();
    private Context context;

    public MyBoxAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyBoxHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_box, parent, false);
        return new MyBoxHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyBoxHolder holder, int position) {
        OrderFeedBackBean.ItemListBean itemListBean = itemList.get(position);
        // mGoodsName receives the price formatted through the money string resource, not an item
        // name.
        holder.mGoodsName.setText(context.getResources().getString(R.string.money, itemListBean.getSalePrice()));

        // The cast requires the image's layout params to be LinearLayout ones, or it throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mGoodsImage.getLayoutParams();
        // Each bind picks a random height from 240 to 639 pixels, so a random 0.5 gives 440. The
        // height changes whenever a row is rebound.
        layoutParams.height = (int) (Math.random() * 400) + 240;
        holder.mGoodsImage.setLayoutParams(layoutParams);
        Picasso.with(context).load(itemListBean.getMainImage()).placeholder(R.mipmap.image_init_goods).into(holder.mGoodsImage);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void addList(List<OrderFeedBackBean.ItemListBean> itemList) {
        this.itemList = itemList;
    }
}
