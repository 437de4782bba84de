/*
 * Keeps a row's item layout, found once by its llItem ID, for binders to size or fill.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brinevik.box.R;

public class RoundHolder extends RecyclerView.ViewHolder {
    public LinearLayout mLlItem;

    public RoundHolder(View itemView, int width) {
        super(itemView);
        mLlItem = itemView.findViewById(R.id.llItem);
    }
}
