/*
 * Draws a vertical tracking timeline, one row per step with its text and time. Each bind first
 * resets every marker and connector to the middle-row look. The first row then swaps to the other
 * dot and hides the line above it, and the last row hides the lines below it.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.TrackingHolder;
import com.brinevik.box.bean.OrderTrackingBean;

import java.util.ArrayList;
import java.util.List;

public class TrackingAdapter extends RecyclerView.Adapter<TrackingHolder> {

    private List<OrderTrackingBean.ItemListBean> itemList = new ArrayList<>();

    @NonNull
    @Override
    public TrackingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tracking, parent, false);
        return new TrackingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrackingHolder holder, int position) {
        // Reset first because holders are reused. A holder that was the first or last row would
        // otherwise keep its hidden lines.
        holder.mIvRound2.setVisibility(View.VISIBLE);
        holder.mLine.setVisibility(View.VISIBLE);
        holder.mLine2.setVisibility(View.VISIBLE);
        holder.mLine3.setVisibility(View.VISIBLE);
        holder.mIvRound.setVisibility(View.GONE);

        if (position == 0) {
            holder.mLine.setVisibility(View.INVISIBLE);
            holder.mIvRound.setVisibility(View.VISIBLE);
            holder.mIvRound2.setVisibility(View.GONE);
        }
        // With one item, position 0 is both first and last, so both adjustments apply.
        if ((itemList.size() - 1) == position) {
            holder.mLine2.setVisibility(View.INVISIBLE);
            holder.mLine3.setVisibility(View.GONE);
        }
        holder.mTvContent.setText(itemList.get(position).getContext());
        holder.mTvTime.setText(itemList.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void addList(List<OrderTrackingBean.ItemListBean> itemList) {
        // Replaces the list without notifying, so the caller must refresh the view.
        this.itemList = itemList;
    }
}
