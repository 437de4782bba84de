/*
 * Caches the container, label, progress bar and number text of one list row, found by id when the
 * holder is created, and serves as the base for UserInfoHolder2.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;

public class UserInfoHolder extends RecyclerView.ViewHolder {

    public TextView mTvStature;
    public ProgressBar mPbStatureNumber;
    public TextView mTvStatureNumber;
    public RelativeLayout mRlItem;

    /**
     * Subclasses call this first, so these fields are filled before their own lookups run.
     */
    public UserInfoHolder(View itemView) {
        super(itemView);
        mRlItem = itemView.findViewById(R.id.rlItem);
        mTvStature = itemView.findViewById(R.id.tvStature);
        mPbStatureNumber = itemView.findViewById(R.id.pbStatureNumber);
        mTvStatureNumber = itemView.findViewById(R.id.tvStatureNumber);
    }
}
