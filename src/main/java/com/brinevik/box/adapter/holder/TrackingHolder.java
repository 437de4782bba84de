/*
 * Looks up once, by id, the three line views, two images and two texts of one list row, so the
 * adapter can reach them as public fields when binding without searching the row again.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.box.R;

public class TrackingHolder extends RecyclerView.ViewHolder {

    public View mLine;
    public ImageView mIvRound;
    public ImageView mIvRound2;
    public View mLine2;
    public View mLine3;
    public TextView mTvContent;
    public TextView mTvTime;

    /**
     * If the inflated row has no view with one of these ids, findViewById returns null and that
     * field stays null.
     */
    public TrackingHolder(View itemView) {
        super(itemView);
        mLine = itemView.findViewById(R.id.line);
        mIvRound = itemView.findViewById(R.id.ivRound);
        mIvRound2 = itemView.findViewById(R.id.ivRound2);
        mLine2 = itemView.findViewById(R.id.line2);
        mLine3 = itemView.findViewById(R.id.line3);
        mTvContent = itemView.findViewById(R.id.tvContent);
        mTvTime = itemView.findViewById(R.id.tvTime);
    }
}
