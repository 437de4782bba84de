package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.box.R;

/**
 * Goods cell of the box grid: the image and its price label.
 */
public class MyBoxHolder extends RecyclerView.ViewHolder {
    public ImageView mGoodsImage;
    public TextView mGoodsName;

    public MyBoxHolder(View itemView) {
        super(itemView);
        mGoodsImage = itemView.findViewById(R.id.goodsImage);
        mGoodsName = itemView.findViewById(R.id.goodsName);
    }
}
