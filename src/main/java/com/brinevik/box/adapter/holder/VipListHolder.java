/*
 * Finds by id three text views, a layout and a check box of one list row, so the adapter can fill
 * them and react to taps or checks when it binds the row.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;

public class VipListHolder extends RecyclerView.ViewHolder {

    public TextView mExperienceMembers;

    public RelativeLayout chooseTime;
    public TextView mExperienceMembersMoney;
    public TextView mEnjoyThreeCollocationServices;
    public CheckBox mCbExperienceMembers;

    /**
     * The holder keeps no state of its own, and RecyclerView reuses holders, so the check box
     * state must be set on every bind.
     */
    public VipListHolder(View itemView) {
        super(itemView);

        mExperienceMembers = itemView.findViewById(R.id.experienceMembers);

        chooseTime =  itemView.findViewById(R.id.chooseTime);
        mExperienceMembersMoney = itemView.findViewById(R.id.experienceMembersMoney);
        mEnjoyThreeCollocationServices = itemView.findViewById(R.id.enjoyThreeCollocationServices);
        mCbExperienceMembers = itemView.findViewById(R.id.cbExperienceMembers);
    }
}
