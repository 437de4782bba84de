/*
 * Binds preselection items to cards showing image, price, title and a two-colour counter
 * "n/total". The counter uses the adapter-wide mPosition set through setPosition and the mAllCount
 * captured in addList, not each row's own position, so every bound card shows the same counter
 * text. After setPosition(2) with 5 items, each card reads "3/5".
 */
package com.brinevik.box.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.PreselectionHolder;
import com.brinevik.box.bean.PreselectionBean;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.base.MyApplication;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PreselectionAdapter extends RecyclerView.Adapter<PreselectionHolder> {

    private List<PreselectionBean.ItemListBean> itemList = new ArrayList<>();
    private int mPosition;
    /**
     * Size of the list at the time of addList; it does not follow later changes to that list.
     */
    private int mAllCount;

    @NonNull
    @Override
    public PreselectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_preselection, parent, false);
        return new PreselectionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreselectionHolder holder, int position) {
        PreselectionBean.ItemListBean itemListBean = itemList.get(position);
        Picasso.with(MyApplication.appContext).load(itemListBean.getMainImage()).placeholder(R.mipmap.image_init_goods).into(holder.mIvPhoto);
        // R.string.money is formatted with the sale price as its single argument.
        holder.mTvPrice.setText(MyApplication.appContext.getString(R.string.money, itemListBean.getSalePrice()));
        holder.mTitle.setText(itemListBean.getTitle());

        String countAll = "/" +mAllCount;
        String count = "" + (mPosition + 1);
        // The lengths of the two text parts, for example 1 and 2 for "3" and "/5", passed with one
        // colour for each part.
        int[] index = new int[]{count.length(), countAll.length()};
        Resources r = MyApplication.appContext.getResources();
        int[] color = new int[]{r.getColor(R.color.text_b49150), r.getColor(R.color.text_323232)};
        SpannableString spannableString = ThreadUtil.setTextColor(count + countAll, index, index.length, color);

        holder.mCount.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void addList(List<PreselectionBean.ItemListBean> itemList) {
        this.itemList = itemList;
        // Total is captured here for the counter's denominator.
        mAllCount = this.itemList.size();
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

}
