/*
 * Caches a product row's icon, title, sale price and original price, plus the enclosing item
 * layout, all found once by ID. Binders fill the texts and picture and can attach the row's click
 * handling to the item layout.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;

public class OrderListHolder extends RecyclerView.ViewHolder {
    public ImageView mIcon;
    public TextView mTitle;
    public TextView mSalePrice;
    public TextView mOriginalPrice;
    public RelativeLayout mRlItem;

    public OrderListHolder(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.icon);
        mTitle = itemView.findViewById(R.id.title);
        mSalePrice = itemView.findViewById(R.id.salePrice);
        mOriginalPrice = itemView.findViewById(R.id.originalPrice);
        mRlItem = itemView.findViewById(R.id.rlItem);
    }
}
