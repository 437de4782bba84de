/*
 * Caches the views of a pickable address row, found once by ID: name, phone, two address lines, an
 * edit icon, a checkbox and the item layout. A binder can take taps on the item layout and mark
 * the picked row through the checkbox, which is looked up by the cbAnnualMembers ID.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;

public class SelectAddressListHolder extends RecyclerView.ViewHolder {
    public TextView mTvName;
    public CheckBox mCbAnnualMembers;
    public TextView mTvPhoneNumber;
    public TextView mAddressLine1;
    public TextView mAddressLine2;
    public ImageView mIvEditAddress;
    public RelativeLayout rlItem;

    public SelectAddressListHolder(View itemView) {
        super(itemView);
        rlItem = itemView.findViewById(R.id.rlItem);
        mCbAnnualMembers = itemView.findViewById(R.id.cbAnnualMembers);
        mTvName = itemView.findViewById(R.id.tvName);
        mTvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
        mAddressLine1 = itemView.findViewById(R.id.addressLine1);
        mAddressLine2 = itemView.findViewById(R.id.addressLine2);
        mIvEditAddress = itemView.findViewById(R.id.ivEditAddress);
    }
}
