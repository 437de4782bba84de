/*
 * Holds a footer row's text view and fixes its width when the holder is built.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.box.R;

public class FootHolder extends RecyclerView.ViewHolder {
    public TextView mTvFoot;

    public FootHolder(View itemView, int widthPixels) {
        super(itemView);
        mTvFoot = itemView.findViewById(R.id.tvFoot);
        // Requires the text view's parent to be a LinearLayout; widthPixels is applied as given,
        // in pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvFoot.getLayoutParams();
        layoutParams.width = widthPixels;
        mTvFoot.setLayoutParams(layoutParams);
    }
}
