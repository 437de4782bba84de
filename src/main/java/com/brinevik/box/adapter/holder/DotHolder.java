/*
 * Keeps the single image view of a row, found once by its ID, so binding can swap its picture
 * directly.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brinevik.box.R;

public class DotHolder extends RecyclerView.ViewHolder {
    public ImageView mIvDot;

    public DotHolder(View itemView) {
        super(itemView);
        mIvDot = itemView.findViewById(R.id.ivDot);
    }
}
