package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row of the static deposit layout; it binds nothing.
 */
public class MyDepositHolder extends RecyclerView.ViewHolder {

    public MyDepositHolder(View itemView) {
        super(itemView);
    }
}
