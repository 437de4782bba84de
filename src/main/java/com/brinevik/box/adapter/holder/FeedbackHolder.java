/*
 * Caches the views of a product feedback row, found once by ID, and can collapse that row so it
 * takes no room in the list. The row carries a product picture and prices, return and buy choices,
 * a text input with a next button, a nested list and a scroll view. Binders fill these views and
 * call setVisibility to show or hide the whole row.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinevik.box.R;

public class FeedbackHolder extends RecyclerView.ViewHolder {
    public ImageView mCommodityPhoto;//商品图片
    public TextView mTvTitle;//商品标题
    public TextView mSalePrice;//售价
    public TextView mOriginalPrice;//原价
    public TextView mTvReturnGoods;//退货
    public RelativeLayout mRlReturnGoods;//退货
    public TextView mTvBuy;//购买
    public RelativeLayout mRlBuy;//购买
    public EditText mEdCommonInput;// 问题描述
    public Button mBtNext;// 下一步
    public LinearLayout mLlSelect;
    public RecyclerView mSeekbarList;
    public ScrollView scrollView;

    public FeedbackHolder(View itemView) {
        super(itemView);
        mCommodityPhoto = itemView.findViewById(R.id.commodityPhoto);//商品图片
        mTvTitle = itemView.findViewById(R.id.tvTitle);//商品标题
        mSalePrice = itemView.findViewById(R.id.salePrice);//售价
        mOriginalPrice = itemView.findViewById(R.id.originalPrice);//原价
        mTvReturnGoods = itemView.findViewById(R.id.tvReturnGoods);//退货
        mRlReturnGoods = itemView.findViewById(R.id.rlReturnGoods);//退货
        mTvBuy = itemView.findViewById(R.id.tvBuy);//购买
        mRlBuy = itemView.findViewById(R.id.rlBuy);//购买
        mEdCommonInput = itemView.findViewById(R.id.edCommonInput);// 问题描述
        mBtNext = itemView.findViewById(R.id.btNext);// 下一步
        mLlSelect = itemView.findViewById(R.id.llSelect);
        mSeekbarList = itemView.findViewById(R.id.seekbarList);
        scrollView = itemView.findViewById(R.id.scrollView);
    }

    public void setVisibility(boolean isShow) {
        //RecyclerView类型判断,如果是RecyclerView.LayoutParams
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Hiding sets the view GONE and also shrinks its layout size to zero, so the list leaves
        // no gap; showing restores MATCH_PARENT in both directions. The cast fails unless the
        // row's params are RecyclerView.LayoutParams.
        if (isShow) {
            param.height = ViewGroup.LayoutParams.MATCH_PARENT;
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.itemView.setVisibility(View.VISIBLE);
        } else {
            this.itemView.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
        }
        // The params object was changed in place, and setting it back makes the view request a new
        // layout with the new size.
        this.itemView.setLayoutParams(param);
    }

}
