/*
 * Draws a row of indicator dots whose count and highlighted index come from addList. Each bind
 * picks one of two drawables, depending on whether the row is the selected index.
 */
package com.brinevik.box.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.DotHolder;

/**
 * 指示点，当前位置高亮
 */

public class DotAdapter extends RecyclerView.Adapter<DotHolder> {
    /**
     * Item count; it is 0 until addList is called, so no dots are drawn before that.
     */
    private int dotCount;
    private int mPosition;
    private final Context context;

    public DotAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public DotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dot, parent, false);
        return new DotHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DotHolder holder, int position) {
        // Only the dot at mPosition is highlighted; a position outside 0..dotCount-1 highlights
        // none.
        if (mPosition == position) {
            holder.mIvDot.setImageResource(R.drawable.left);
        } else {
            holder.mIvDot.setImageResource(R.drawable.label_shape);
        }
    }

    @Override
    public int getItemCount() {
        return dotCount;
    }

    /**
     * Sets both values without notifying the adapter. For example, addList(3, 1) yields three
     * dots, with the second drawn from R.drawable.left and the other two from
     * R.drawable.label_shape.
     */
    public void addList(int dotCount, int position) {
        this.dotCount = dotCount;
        mPosition = position;
    }
}
