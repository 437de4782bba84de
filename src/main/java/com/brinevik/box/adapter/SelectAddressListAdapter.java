/*
 * Lists saved addresses and checks the one whose second line equals the current address line, set
 * at construction or through addAddressLine. Taps go to an EditAddress callback: the edit icon
 * calls edit, and the row itself calls onClickItem, each with that row's address. Neither setter
 * notifies the adapter, so rows redraw only after the caller issues a notify call.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.SelectAddressListHolder;
import com.brinevik.box.bean.AddressListBean;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressListAdapter extends RecyclerView.Adapter<SelectAddressListHolder> {

    /**
     * Starts empty, so getItemCount is 0 before addList is called.
     */
    private List<AddressListBean> addressListBean = new ArrayList<>();
    private String addressLine2;

    public SelectAddressListAdapter(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    @NonNull
    @Override
    public SelectAddressListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_address, parent, false);
        return new SelectAddressListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectAddressListHolder holder, int position) {
        final AddressListBean addressListBean = this.addressListBean.get(position);
        holder.mTvName.setText(addressListBean.getReceiveName());
        holder.mTvPhoneNumber.setText(addressListBean.getReceivePhone());
        holder.mAddressLine1.setText(addressListBean.getAddrLine1());
        // check the entry whose second address line matches the current one
        String addrLine2 = addressListBean.getAddrLine2();
        // addressLine2 is the receiver of equals, so it must be non-null. An entry whose second
        // line is null is simply left unchecked.
        if (addressLine2.equals(addrLine2)){
            holder.mCbAnnualMembers.setChecked(true);
        }else {
            // Cleared explicitly because a reused holder may still be checked from another row.
            holder.mCbAnnualMembers.setChecked(false);
        }
        holder.mAddressLine2.setText(addrLine2);
        holder.mIvEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEditAddress starts null, so it must be set through editAddress before any tap.
                mEditAddress.edit(addressListBean);
            }
        });
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditAddress.onClickItem(addressListBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressListBean.size();
    }

    public void addList(List<AddressListBean> addressListBean) {
        // Keeps the caller's list as given, without copying it or notifying the view.
        this.addressListBean = addressListBean;
    }
    public void addAddressLine(String addressLine2){
        this.addressLine2=addressLine2;
    }


    private EditAddress mEditAddress;

    public void editAddress(EditAddress editAddress) {
        this.mEditAddress = editAddress;
    }

    public interface EditAddress {
        void edit(AddressListBean addressListBean);

        void onClickItem(AddressListBean addressListBean);
    }

}
