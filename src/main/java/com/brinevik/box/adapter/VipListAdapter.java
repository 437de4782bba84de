/*
 * Shows membership plans as a single-choice list whose selection state lives in a Boolean list
 * kept parallel to the plans by index. addList replaces the plans and selects the first one.
 * addType then applies a fixed choice by matching a plan's name, and it must come after addList,
 * because addList resets the selection to the first row. Binding reads the selection to set each
 * checkbox, strikes through the matching plan's price and decides whether row clicks may still
 * change the choice. A permitted click selects that row alone and rebinds every row.
 */
package com.brinevik.box.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.VipListHolder;
import com.brinevik.box.bean.VipInfoBean;
import com.brinevik.box.view.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class VipListAdapter extends RecyclerView.Adapter<VipListHolder> {
    private List<VipInfoBean.VipListBean> vipList = new ArrayList<>();
    private int type = 0;//type==0 不选择(默认未选择); type==1 选择体验; type==2 选择年费
    /**
     * Same length and order as vipList, and at most one entry is true after selectCase or addType.
     * It stays null until addList runs.
     */
    private List<Boolean> mIsSelect;
    /**
     * Shared by all rows: it is set when a row matching a fixed type (1 or 2) is bound and cleared
     * on any bind with type 0, so once it is set, clicks on every row are ignored.
     */
    private boolean mChoiceLocked;

    @NonNull
    @Override
    public VipListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vip_list, parent, false);
        return new VipListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VipListHolder holder, final int position) {
        final VipInfoBean.VipListBean vipListBean = vipList.get(position);
        String name = vipListBean.getName();
        holder.mExperienceMembers.setText(name);
        // The box only mirrors mIsSelect, and taps go through chooseTime, so the box cannot change
        // state by itself.
        holder.mCbExperienceMembers.setClickable(false);
        holder.mExperienceMembersMoney.setText(MyApplication.appContext.getString(R.string.money, vipListBean.getPrice() + ""));

        //判断选择情况
        if (type == 1 && "体验会员".equals(name)) {//选择体验
            holder.mExperienceMembersMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
            holder.mCbExperienceMembers.setChecked(mIsSelect.get(position));
            mChoiceLocked = true;
        } else if (type == 2 && "年费会员".equals(name)) {//选择年费
            holder.mExperienceMembersMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
            holder.mCbExperienceMembers.setChecked(mIsSelect.get(position));
            mChoiceLocked = true;
        } else {
            // Flags are reset to anti-alias only, because a reused holder may still carry the
            // strike-through from a matching row it showed before.
            holder.mExperienceMembersMoney.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);//取消中划线
            holder.mCbExperienceMembers.setChecked(mIsSelect.get(position));
        }

        if (type == 0) {//没有选择
            mChoiceLocked = false;
        }

        holder.mEnjoyThreeCollocationServices.setText(vipListBean.getDesc());
        holder.chooseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; notifyDataSetChanged rebinds every
                // row so each checkbox follows the new selection.
                if (!mChoiceLocked) {
                    selectCase(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 选择子集
     */
    private void selectCase(int position) {
        // Leaves exactly the clicked index true; for example, position 2 of four rows gives
        // [false, false, true, false].
        for (int i = 0; i < vipList.size(); i++) {
            if (position == i) {
                mIsSelect.set(position, true);
            } else {
                mIsSelect.set(i, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return vipList.size();
    }

    /**
     * 添加数据
     */
    public void addList(List<VipInfoBean.VipListBean> vipList) {
        // The first row starts selected. A null list gives no rows.
        mIsSelect = new ArrayList<>();
        // The view is not notified here, so the caller must refresh it; two plans give [true,
        // false].
        this.vipList = vipList != null ? vipList : new ArrayList<VipInfoBean.VipListBean>();
        if (vipList != null) {
            for (int i = 0; i < vipList.size(); i++) {
                if (i == 0) {
                    mIsSelect.add(true);
                } else {
                    mIsSelect.add(false);
                }
            }
        }
    }

    /**
     * 添加类型
     */
    public void addType(int type) {
        // Type 0 restores the first-row default, and any other value clears every row first.
        this.type = type;
        if (mIsSelect != null) {
            for (int i = 0; i < mIsSelect.size(); i++) {
                if (type == 0) {
                    if (i == 0) {//默认第一项
                        mIsSelect.set(i, true);
                    } else {
                        mIsSelect.set(i, false);
                    }
                } else {//有选择的情况下全部为NO
                    mIsSelect.set(i, false);
                }
            }
        }

        // For type 1 or 2, the first plan whose name matches is selected and the loop stops; if
        // none matches, every row stays false, as it also does for a type other than 0, 1 or 2.
        // For example, names [年费会员, 体验会员] with type 1 give [false, true].
        for (int i = 0; i < vipList.size(); i++) {
            if (type == 1 && vipList.get(i).getName().equals("体验会员")) {
                mIsSelect.set(i, true);
                break;
            } else if (type == 2 && vipList.get(i).getName().equals("年费会员")) {
                mIsSelect.set(i, true);
                break;
            }
        }
    }

    /**
     * Returns the live list, not a copy, so caller changes alter what rows show on the next bind;
     * it is null before addList.
     */
    public List<Boolean> getSelect() {
        return mIsSelect;
    }
}
