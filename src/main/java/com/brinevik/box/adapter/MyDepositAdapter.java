/*
 * Inflates three deposit rows from a fixed layout. The bind step sets nothing, so every row shows
 * the layout exactly as inflated.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.MyDepositHolder;

public class MyDepositAdapter extends RecyclerView.Adapter<MyDepositHolder> {
    @NonNull
    @Override
    public MyDepositHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_deposit, parent, false);
        return new MyDepositHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyDepositHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is fixed and does not depend on any data.
        return 3;
    }
}
