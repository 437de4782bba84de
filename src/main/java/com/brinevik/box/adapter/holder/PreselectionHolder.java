/*
 * Caches four views of a product row, found once by ID: a count, a photo, a title and a price
 * text, so binding sets them without searching the row again.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.box.R;

public class PreselectionHolder extends RecyclerView.ViewHolder {
    public TextView mCount;
    public ImageView mIvPhoto;
    public TextView mTitle;
    public TextView mTvPrice;

    public PreselectionHolder(View itemView) {
        super(itemView);
        mCount = itemView.findViewById(R.id.count);
        mIvPhoto = itemView.findViewById(R.id.ivPhoto);
        mTitle = itemView.findViewById(R.id.title);
        mTvPrice = itemView.findViewById(R.id.tvPrice);
    }
}
