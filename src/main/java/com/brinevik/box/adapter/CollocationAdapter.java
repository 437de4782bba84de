/*
 * This adapter's getItemCount reports 0, so RecyclerView never asks it to create or bind a row.
 * onCreateViewHolder returns null, and onBindViewHolder does nothing.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brinevik.box.adapter.holder.CollocationHolder;

public class CollocationAdapter extends RecyclerView.Adapter<CollocationHolder> {
    @NonNull
    @Override
    public CollocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull CollocationHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
