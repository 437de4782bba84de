/*
 * Looks up six child views of an address row once, by ID, so each bind can fill the name, address
 * and phone text and reach the edit, remove and select controls without searching the view tree
 * again.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.box.R;

public class AddressListHolder extends RecyclerView.ViewHolder {
    public TextView mName;
    public TextView mAddress;
    public TextView mTvRemove;
    public TextView mTvEdit;
    public ImageView mIvSelect;
    public TextView mTvPhoneNumber;

    public AddressListHolder(View itemView) {
        super(itemView);
        mName = itemView.findViewById(R.id.name);
        mAddress = itemView.findViewById(R.id.address);
        mIvSelect = itemView.findViewById(R.id.ivSelect);
        mTvEdit = itemView.findViewById(R.id.tvEdit);
        mTvRemove = itemView.findViewById(R.id.tvRemove);
        mTvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
    }
}
