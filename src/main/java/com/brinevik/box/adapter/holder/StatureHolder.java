/*
 * Caches the icon, label and container views of one list row and, while being built, sets the
 * icon's width to the value the caller passes.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.box.R;

public class StatureHolder extends RecyclerView.ViewHolder {

    public ImageView mIvFeature1;
    public TextView mTvFeature1;
    public LinearLayout mLayout1;

    public StatureHolder(View itemView, int width) {
        super(itemView);
        mIvFeature1 = itemView.findViewById(R.id.ivFeature1);
        mTvFeature1 = itemView.findViewById(R.id.tvFeature1);
        mLayout1 = itemView.findViewById(R.id.layout1);

        // The cast works only when the icon sits in a LinearLayout; otherwise a ClassCastException
        // is thrown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvFeature1.getLayoutParams();
        layoutParams.width = width;
        mIvFeature1.setLayoutParams(layoutParams);
    }
}
