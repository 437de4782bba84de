/*
 * Shows delivery addresses in a RecyclerView, one inflated row per AddressListBean. Each row shows
 * the receiver name, the phone number, the joined address text, and a tick or an empty icon for
 * the default address. Edit and remove taps on a row are passed, with that row's bean, to the
 * single EditAddress listener set through editAddress. The backing list is replaced as a whole
 * through addList.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.AddressListHolder;
import com.brinevik.box.bean.AddressListBean;
import com.brinevik.box.view.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until addList is called.
     */
    private List<AddressListBean> addressListBean;
    private EditAddress mEditAddress;

    public AddressListAdapter() {
        addressListBean = new ArrayList<>();
    }

    @NonNull
    @Override
    public AddressListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_address_list, parent, false);
        return new AddressListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AddressListHolder holder, int position) {
        // The bean is held in a final local so the click listeners below act on the item this row
        // is bound to.
        final AddressListBean addressListBean = this.addressListBean.get(position);
        holder.mName.setText(addressListBean.getReceiveName());
        holder.mTvPhoneNumber.setText(addressListBean.getReceivePhone());
        // The two address lines are joined with no separator, so "Road 5" and "Flat 2" display as
        // "Road 5Flat 2".
        holder.mAddress.setText(addressListBean.getAddrLine1()+addressListBean.getAddrLine2());

        if (addressListBean.getDefaultAddr()) {
            holder.mIvSelect.setImageDrawable(MyApplication.appContext.getResources().getDrawable(R.drawable.icon_tick));
        } else {
            holder.mIvSelect.setImageDrawable(MyApplication.appContext.getResources().getDrawable(R.drawable.icon_unselected));
        }
        // Listeners are set again on every bind, so a recycled holder reports the bean it now
        // shows, not the one it showed before.
        holder.mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditAddress.edit(addressListBean);
            }
        });
        holder.mTvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditAddress.remove(addressListBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressListBean.size();
    }

    /**
     * Keeps the caller's list object itself and issues no change notification here.
     */
    public void addList(List<AddressListBean> addressListBean) {
        this.addressListBean = addressListBean;
    }

    public interface EditAddress {
        void edit(AddressListBean addressBean);

        void remove(AddressListBean addressBean);
    }

    public void editAddress(EditAddress editAddress) {
        mEditAddress = editAddress;
    }
}
