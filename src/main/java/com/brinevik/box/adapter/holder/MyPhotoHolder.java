/*
 * Keeps a photo cell's picture, its remove icon and an add area, each found once by ID, so a
 * binder can set all three for every cell without searching the view again.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevik.box.R;

public class MyPhotoHolder extends RecyclerView.ViewHolder {
    public ImageView mIvPhoto;
    public ImageView mIvRemove;
    public RelativeLayout mRlAdd;

    public MyPhotoHolder(View itemView) {
        super(itemView);
        mIvPhoto = itemView.findViewById(R.id.ivPhoto);
        mIvRemove = itemView.findViewById(R.id.ivRemove);
        mRlAdd = itemView.findViewById(R.id.rlAdd);
    }
}
