/*
 * Presents one purchased item at a time for feedback. Every item gets a row, but only the row at
 * mPosition is made visible, and setPosition moves which row that is. Each row shows the item's
 * image and prices, a buy/return toggle kept in the item's choosed field, and a nested
 * SeekBarAdapter fed with the item's feedback entries and a FeedbackItemBean made for that bind.
 * Tapping next copies the choice and the SKU code into that bean and hands it, with the row's
 * ScrollView, to the FeedbackNext listener set through onClickNext.
 */
package com.brinevik.box.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.FeedbackHolder;
import com.brinevik.box.bean.FeedbackItemBean;
import com.brinevik.box.bean.OrderFeedBackBean;
import com.brinevik.box.view.activity.box.FeedbackActivity;
import com.brinevik.box.view.base.MyApplication;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackHolder> {
    private FeedbackActivity feedbackActivity;
    private List<OrderFeedBackBean.ItemListBean> itemList;
    private int mPosition;
    private FeedbackNext mFeedbackNext;
    private boolean mIsNon;

    public FeedbackAdapter(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
        itemList = new ArrayList<>();
    }

    /**
     * Shared by all rows and overwritten from the bound item at the start of each bind, so its
     * value only reflects the row currently being bound.
     */
    int isBuy = 1;//1为购买 2为退货


    @NonNull
    @Override
    public FeedbackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feedback, parent, false);
        return new FeedbackHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FeedbackHolder holder, final int position) {

        // A fresh bean is made on each bind; the nested SeekBarAdapter and the next button below
        // both use this same instance.
        final FeedbackItemBean feedbackItemBean = new FeedbackItemBean();
        final OrderFeedBackBean.ItemListBean itemListBean = itemList.get(position);

        Picasso.with(feedbackActivity).load(itemListBean.getMainImage()).into(holder.mCommodityPhoto);
        isBuy = itemListBean.getChoosed();
        holder.mTvTitle.setText(itemListBean.getTitle());
        holder.mSalePrice.setText(feedbackActivity.getString(R.string.money, itemListBean.getSalePrice()));
        holder.mOriginalPrice.setText(feedbackActivity.getString(R.string.money, itemListBean.getRetailPrice()));
        // Draws the retail price struck through, keeping anti-aliasing on.
        holder.mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.mTvReturnGoods.setText("返货");
        holder.mTvBuy.setText("购买");
        int color = feedbackActivity.getResources().getColor(R.color.text_b49150);
        int white = feedbackActivity.getResources().getColor(R.color.white);
        Drawable drawable = MyApplication.appContext.getResources().getDrawable(R.drawable.icon_finish_white);
        Drawable tab_bg_left = MyApplication.appContext.getResources().getDrawable(R.drawable.tab_bg_left);
        Drawable tab_bg_right = MyApplication.appContext.getResources().getDrawable(R.drawable.tab_bg_right);
        // setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
        // natural size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // A choosed value of 2 highlights the return tab. Any other value, such as 1 or 0,
        // highlights the buy tab and puts the white tick on its right.
        if (isBuy == 2) {
            holder.mTvReturnGoods.setTextColor(white);
            holder.mRlReturnGoods.setBackground(tab_bg_left);
            holder.mTvBuy.setTextColor(color);
            holder.mRlBuy.setBackground(null);
            holder.mTvReturnGoods.setCompoundDrawables(null, null, drawable, null);
            holder.mTvBuy.setCompoundDrawables(null, null, null, null);
        } else {
            holder.mTvReturnGoods.setTextColor(color);
            holder.mRlReturnGoods.setBackground(null);
            holder.mTvBuy.setTextColor(white);
            holder.mRlBuy.setBackground(tab_bg_right);
            holder.mTvBuy.setCompoundDrawables(null, null, drawable, null);
            holder.mTvReturnGoods.setCompoundDrawables(null, null, null, null);
        }
        holder.mRlBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored on the item and every row is rebound, so the toggle redraws
                // from the item's new choosed value.
                isBuy = 1;
                itemListBean.setChoosed(1);
                notifyDataSetChanged();
            }
        });
        holder.mRlReturnGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListBean.setChoosed(2);
                isBuy = 2;
                notifyDataSetChanged();
            }
        });

        SeekBarAdapter adapter = new SeekBarAdapter(itemList.get(position).getFeedBack(), feedbackActivity, feedbackItemBean);
        holder.mSeekbarList.setLayoutManager(new LinearLayoutManager(feedbackActivity));
        holder.mSeekbarList.setAdapter(adapter);


        //下一个
        holder.mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any choosed value other than 2 is sent as 1, meaning buy.
                if (itemListBean.getChoosed() != 2) {
                    //是否购买
                    feedbackItemBean.setChoosed(1);
                } else {
                    feedbackItemBean.setChoosed(2);
                }
                feedbackItemBean.setSkuCode(itemList.get(position).getSkuCode());
                mFeedbackNext.next(feedbackItemBean, holder.scrollView);
            }
        });

        // The row is hidden first and then shown only if it is the selected one, so a recycled
        // holder that was visible for another position does not stay visible.
        holder.setVisibility(false);
        if (mPosition == position) {
            holder.setVisibility(true);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void addList(List<OrderFeedBackBean.ItemListBean> list) {
        this.itemList = list;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public interface FeedbackNext {
        void next(FeedbackItemBean feedbackItemBean, ScrollView scrollView);
    }

    public void onClickNext(FeedbackNext feedbackNext) {
        mFeedbackNext = feedbackNext;
    }
}
