/*
 * Keeps the two text views of an info row, found once by their tvInfo and number IDs, for binders
 * to fill directly.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevik.box.R;

public class InfoListHolder extends RecyclerView.ViewHolder {
    public TextView mTvInfo;
    public TextView mNumber;

    public InfoListHolder(View itemView) {
        super(itemView);
        mTvInfo = itemView.findViewById(R.id.tvInfo);
        mNumber = itemView.findViewById(R.id.number);
    }
}
