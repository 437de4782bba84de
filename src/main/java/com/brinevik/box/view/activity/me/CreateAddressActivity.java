/*
 * Collects a delivery address and either adds it as new or edits an existing one, depending on the
 * intent extras. createView reads the mode and any existing address before initView, so the form
 * can be prefilled. The region picker (BottomDialog) writes province, city and county into fields
 * that persist between clicks, and the save click reads them. Success receives the presenter's
 * response, keyed by request URL, and closes the screen; the edit path also returns the detail
 * line to the caller.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.CancelInterface;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.brinevik.box.R;
import com.brinevik.box.bean.AddAddressBean;
import com.brinevik.box.bean.AddressListBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.CheckUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.AddressPresenterImpl;
import com.brinevik.box.view.presenter.me.AddressPresenter;

import java.io.UnsupportedEncodingException;

public class CreateAddressActivity extends BaseActivity implements View.OnClickListener, OnAddressSelectedListener, CancelInterface, NetRequestImpl {
    private EditText mEdName;
    private EditText mEdPhoneNumber;
    private EditText mEdAddressDetail;
    private Switch mSwitchOpen;
    private Button mBtnSave;
    private TextView mTvAddress;
    /**
     * Created in createView before initView, so every click handler can assume it is non-null.
     */
    private AddressPresenterImpl mAddressPresenter;
    private BottomDialog mDialog;
    /**
     * Region parts filled either by the picker or, in edit mode, copied from mAddressListBean; the
     * save click sends province, city and county.
     */
    private String mProvince;
    private String mCity;
    private String mCounty;
    private String mStreet;
    /**
     * Non-null only in edit mode, and it decides whether saving calls editAddress or saveAddress.
     */
    private AddressListBean mAddressListBean;
    /**
     * Kept as a field because Success reads its detail line after the edit request returns.
     */
    private AddAddressBean mAddAddressBean;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view;
        view = View.inflate(this, R.layout.activity_create_address, null);
        // Only 1 selects create mode; any other value, including the default 0 when the extra is
        // absent, takes the edit branch. If that branch finds no EDIT_ADDRESS extra,
        // mAddressListBean stays null, and saving follows the add path under the edit title.
        int type = getIntent().getIntExtra(Constant.CREATE_ADDRESS, 0);
        if (type == 1) {
            setCommonTitle(view, getResources().getString(R.string.create_address));
        } else {
            setCommonTitle(view, getResources().getString(R.string.edit_address));
            mAddressListBean = (AddressListBean) getIntent().getSerializableExtra(Constant.EDIT_ADDRESS);
        }
        mAddressPresenter = new AddressPresenter();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEdName = view.findViewById(R.id.edName);
        mEdPhoneNumber = view.findViewById(R.id.edPhoneNumber);
        mTvAddress = view.findViewById(R.id.tvAddress);
        mTvAddress.setOnClickListener(this);
        mEdAddressDetail = view.findViewById(R.id.edAddressDetail);
        mSwitchOpen = view.findViewById(R.id.switchOpen);
        mBtnSave = view.findViewById(R.id.btnSave);
        mBtnSave.setOnClickListener(this);
        mSwitchOpen.setOnClickListener(this);
        // Prefill copies the stored province, city and county, so saving without reopening the
        // picker resends the original region. The street is not restored, so mStreet stays null in
        // edit mode.
        if (mAddressListBean != null) {
            mEdName.setText(mAddressListBean.getReceiveName());
            mEdPhoneNumber.setText(mAddressListBean.getReceivePhone());
            mTvAddress.setText(mAddressListBean.getAddrLine1());
            // Black text marks the region line as a real value rather than its placeholder, as the
            // picker callback also does.
            mTvAddress.setTextColor(Color.BLACK);
            mEdAddressDetail.setText(mAddressListBean.getAddrLine2());
            mSwitchOpen.setChecked(mAddressListBean.getDefaultAddr());
            mCity = mAddressListBean.getCityName();
            mCounty = mAddressListBean.getCountyName();
            mProvince = mAddressListBean.getProvinceName();
        }

    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                mAddAddressBean = new AddAddressBean();
                String name = mEdName.getText().toString().trim();
                String phoneNumber = mEdPhoneNumber.getText().toString().trim();
                String address = mTvAddress.getText().toString().trim();
                String addressDetail = mEdAddressDetail.getText().toString().trim();
                boolean activated = mSwitchOpen.isChecked();
                // Checks run in a fixed order and stop at the first failure with a toast: name,
                // phone, region, detail, then phone format. The format check runs only after the
                // phone is known to be non-empty.
                if ("".equals(name)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_consignee));
                    return;
                }
                if ("".equals(phoneNumber)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_phone));
                    return;
                }
                if ("".equals(address)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_channel));
                    return;
                }
                if ("".equals(addressDetail)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_address));
                    return;
                }
                if (CheckUtil.isInvalidMobile(phoneNumber)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_ok_phone));
                    return;
                }
                mAddAddressBean.setAddrLine1(address);
                mAddAddressBean.setAddrLine2(addressDetail);
                mAddAddressBean.setDefaultAddr(activated);
                mAddAddressBean.setCityName(mCity);
                mAddAddressBean.setCountyName(mCounty);
                mAddAddressBean.setProvinceName(mProvince);
                mAddAddressBean.setReceiveName(name);
                mAddAddressBean.setReceivePhone(phoneNumber);
                // In edit mode the server id is copied from the loaded address so the request
                // targets that record; otherwise no id is set and the address is saved as new.
                if (mAddressListBean != null) {
                    mAddAddressBean.set_id(mAddressListBean.get_id());
                    mAddressPresenter.editAddress(this, this, mAddAddressBean);
                } else {
                    mAddressPresenter.saveAddress(this, this, mAddAddressBean);
                }
                break;
            case R.id.tvAddress:
                // A new dialog is built on each tap and kept in mDialog, which both the selection
                // and cancel callbacks dismiss.
                mDialog = new BottomDialog(this, R.style.bottom_dialog, this);
                mDialog.setOnAddressSelectedListener(this);
                mDialog.show();
            default:
                break;
        }
    }


    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // A missing province becomes an empty string, while a missing city, county or street
        // becomes a single space. The parts are joined with no separator: province "A", city "B"
        // and no county or street give "AB" followed by two spaces, which the save click trims
        // back to "AB".
        mProvince = province == null ? "" : province.name;
        mCity = city == null ? " " : city.name;
        mCounty = county == null ? " " : county.name;
        mStreet = street == null ? " " : street.name;
        String mAddress = mProvince + mCity + mCounty + mStreet;
        mTvAddress.setText(mAddress);
        mTvAddress.setTextColor(Color.BLACK);
        mDialog.dismiss();
    }

    @Override
    public void cancel() {
        mDialog.dismiss();
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Dispatches on the request URL. After an add, the screen just closes; after an edit, it
        // returns result code 2 with the saved detail line under "ADDRESS_SELECT" before closing.
        switch (url) {
            case "https://api.shop.example/api/v1/user/address/add":
                finish();
                break;

            case "https://api.shop.example/api/v1/user/address/edit":
                Intent intent = new Intent();
                intent.putExtra("ADDRESS_SELECT", mAddAddressBean.getAddrLine2());
                setResult(2, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
