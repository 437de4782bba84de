/*
 * Supplies one row per feedback option, inflating adapter_round and passing the constructor's size
 * to each RoundHolder. onBindViewHolder writes nothing, so each row shows only what the layout and
 * the holder's constructor set up. The class is package-private, so only code in this package can
 * create it.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.RoundHolder;
import com.brinevik.box.bean.OrderFeedBackBean;

import java.util.List;

class RoundAdapter extends RecyclerView.Adapter<RoundHolder> {

    private List<OrderFeedBackBean.ItemListBean.FeedBackBean.OptionsBean> optionList;

    private int size;

    public RoundAdapter(List<OrderFeedBackBean.ItemListBean.FeedBackBean.OptionsBean> options, int size) {
        this.optionList = options;
        this.size = size;
    }

    @NonNull
    @Override
    public RoundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_round, parent, false);
        // The same size value goes to every holder created.
        return new RoundHolder(view, size);
    }

    @Override
    public void onBindViewHolder(@NonNull RoundHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Assumes optionList is not null, because the constructor stores options without checking.
        return optionList.size();
    }


}
