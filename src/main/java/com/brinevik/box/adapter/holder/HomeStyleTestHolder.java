/*
 * Keeps a card's image view and the Glide target of its latest load, and can collapse the card to
 * zero size.
 */
package com.brinevik.box.adapter.holder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevik.box.R;
import com.bumptech.glide.request.target.SimpleTarget;

public class HomeStyleTestHolder extends RecyclerView.ViewHolder {
    public ImageView mImageView;
    /** The picture load started by the last bind. */
    public SimpleTarget<Bitmap> mTarget;

    public HomeStyleTestHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.image_view);
    }

    /**
     * Hiding sets the view GONE and shrinks the params to zero so the list leaves no gap; showing
     * restores MATCH_PARENT. The params must be RecyclerView.LayoutParams or the cast fails, and
     * setting them back requests a new layout.
     */
    public void setVisibility(boolean isShow) {
        //RecyclerView类型判断,如果是RecyclerView.LayoutParams
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isShow) {
            param.height = ViewGroup.LayoutParams.MATCH_PARENT;
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.itemView.setVisibility(View.VISIBLE);
        } else {
            this.itemView.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
        }
        this.itemView.setLayoutParams(param);
    }

}
