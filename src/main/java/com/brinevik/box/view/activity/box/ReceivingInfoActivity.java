/*
 * Shows the receiving address for a box order, lets the user pick a different one, and submits it.
 * createView creates the presenters. initData then sends three requests: the address list, a new
 * order id and the user's info. Their replies come back through Success, which tells them apart by
 * request URL and fills in the address views, mOrderId and three account flags. Picking a
 * different address goes through MyAddressActivity and returns in onActivityResult. Pressing next
 * builds an OrderAddressBean from the shown address and mOrderId, and the submit reply uses the
 * three flags to choose the next screen.
 */
package com.brinevik.box.view.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.bean.AddressListBean;
import com.brinevik.box.bean.OrderAddressBean;
import com.brinevik.box.bean.OrderStatusBean;
import com.brinevik.box.bean.UserInfoBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.activity.me.CreditAuthenticationActivity;
import com.brinevik.box.view.activity.me.LikingBoxVipActivity2;
import com.brinevik.box.view.activity.me.MyAddressActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.AddressPresenterImpl;
import com.brinevik.box.view.presenter.me.AddressPresenter;
import com.brinevik.box.view.presenter.me.MePresenter;
import com.brinevik.box.view.presenter.me.OrderPresenter;
import com.brinevik.box.view.presenter.me.VipPayPresenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * @类名:收货信息
 */
public class ReceivingInfoActivity extends BaseActivity implements View.OnClickListener, NetRequestImpl {

    private Button mBtNext;
    /**
     * Province, city and county of the chosen address are held here rather than shown on screen,
     * and are copied into the bean sent on submit.
     */
    private String mProvinceName;
    private String mCityName;
    private String mCountyName;
    private AddressPresenterImpl mAddressPresenter;
    private OrderPresenter mOrderPresenter;
    private TextView mTvEditInfo;
    private TextView mTvName;
    private TextView mTvPhoneNumber;
    private TextView mTvAddressLine;
    private TextView mTvAddressLine2;
    private RelativeLayout mRlAll;
    /**
     * Order id from the create-order reply. It stays null until that reply arrives, and it is sent
     * in the submitted address and passed to whichever screen opens next.
     */
    private Long mOrderId;
    /**
     * Second line of the chosen address. Tapping the address block passes it to MyAddressActivity
     * under ADDRESS_SELECT.
     */
    private String mAddrLine2;
    private TextView mTvHint;
    private MePresenter mMePresenter;
    /**
     * These three flags are copied from the user-info reply and decide which screen opens after
     * the address is submitted.
     */
    private boolean mHasDeposit;
    private boolean mIsVip;
    private boolean mIsZmcredit;
    private VipPayPresenter mVipPayPresenter;

    /**
     * Creates the four presenters that initData and onClick call on, then binds the views.
     */
    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_receiving_info, null);
        setCommonTitle(view, getResources().getString(R.string.receiving_info));
        mAddressPresenter = new AddressPresenter();
        mOrderPresenter = new OrderPresenter();
        mMePresenter = new MePresenter();
        mVipPayPresenter = new VipPayPresenter();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTvEditInfo = view.findViewById(R.id.tvEditInfo);
        mTvHint = view.findViewById(R.id.tvHint);
        //下一步
        mBtNext = view.findViewById(R.id.btNext);
        mBtNext.setOnClickListener(this);
        mTvEditInfo.setOnClickListener(this);
        mTvName = view.findViewById(R.id.tvName);
        mTvPhoneNumber = view.findViewById(R.id.tvPhoneNumber);//手机号
        mTvAddressLine = view.findViewById(R.id.tvAddressLine);//详细地址1
        mTvAddressLine2 = view.findViewById(R.id.tvAddressLine2);//详细地址2
        mRlAll = view.findViewById(R.id.rlAll);//地址信息
        // The address block stays hidden until an address is known. It is shown, and the edit link
        // hidden, once a default address arrives or the user picks one.
        mRlAll.setVisibility(View.GONE);
        mRlAll.setOnClickListener(this);
    }

    /**
     * The three requests are separate, and each reply is handled in its own branch of Success.
     */
    @Override
    public void initData() throws Exception {
        mAddressPresenter.getAddressList(this, this);
        mOrderPresenter.createOrderId(this);
        mMePresenter.userInfo(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext://下一步
                // An empty name means no address has been filled in yet, so submitting is refused
                // with a toast.
                if ("".equals(mTvName.getText().toString().trim())) {
                    ToastUtil.showToast("请选择地址");
                    return;
                }
                String name = mTvName.getText().toString().trim();
                String phoneNumber = mTvPhoneNumber.getText().toString().trim();
                // Only the second address line is put into the bean as addrLine2. The first line
                // is displayed but not sent.
                String addressLine = mTvAddressLine2.getText().toString().trim();
                OrderAddressBean orderAddressBean = new OrderAddressBean();
                orderAddressBean.setOrderId(mOrderId);
                orderAddressBean.setReceiveName(name);
                orderAddressBean.setReceivePhone(phoneNumber);
                orderAddressBean.setProvinceName(mProvinceName);
                orderAddressBean.setCityName(mCityName);
                orderAddressBean.setCountyName(mCountyName);
                orderAddressBean.setAddrLine2(addressLine);
                // The postcode is always sent as this fixed string, whatever address is chosen.
                orderAddressBean.setPostCode("000000");
                // The reply to this call arrives in Success, where the submit branch picks the
                // next screen.
                mOrderPresenter.submit(this, this, orderAddressBean);
                break;
            // Opens MyAddressActivity with ADDRESS set to 1 and request code 0. The picked address
            // comes back in onActivityResult.
            case R.id.tvEditInfo://编辑收货地址
                Intent intent = new Intent(this, MyAddressActivity.class);
                intent.putExtra(Constant.ADDRESS, 1);
                startActivityForResult(intent, 0);
                break;
            // Does the same as the edit link, and also passes the current second line under
            // ADDRESS_SELECT.
            case R.id.rlAll://选择地址按钮
                Intent intent2 = new Intent(this, MyAddressActivity.class);
                intent2.putExtra(Constant.ADDRESS, 1);
                intent2.putExtra("ADDRESS_SELECT", mAddrLine2);
                startActivityForResult(intent2, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled. It carries the picked AddressListBean under
        // Constant.ADDRESS and fills in the fields and views just as the default address does in
        // Success.
        switch (resultCode) {
            case 1:
                AddressListBean addressListBean = (AddressListBean) data.getSerializableExtra(Constant.ADDRESS);
                mProvinceName = addressListBean.getProvinceName();
                mCityName = addressListBean.getCityName();
                mCountyName = addressListBean.getCountyName();
                mTvName.setText(addressListBean.getReceiveName());
                mTvPhoneNumber.setText(addressListBean.getReceivePhone());
                mTvAddressLine.setText(addressListBean.getAddrLine1());
                mAddrLine2 = addressListBean.getAddrLine2();
                mTvAddressLine2.setText(mAddrLine2);
                mRlAll.setVisibility(View.VISIBLE);
                mTvEditInfo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each reply is routed by the URL of the request that produced it.
     */
    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/user/addresses"://收货地址
                List<AddressListBean> addressListBeans = (List<AddressListBean>) object;
                // Only the first entry flagged as default is shown, because break stops the loop
                // there. If no entry is flagged, the block stays hidden and the edit link stays
                // visible.
                for (AddressListBean addressListBean : addressListBeans) {
                    if (addressListBean.getDefaultAddr()) {
                        // Field and view updates are posted to the main thread through ThreadUtil.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoadPager.checkData("");
                                mProvinceName = addressListBean.getProvinceName();
                                mCityName = addressListBean.getCityName();
                                mCountyName = addressListBean.getCountyName();
                                mTvName.setText(addressListBean.getReceiveName());
                                mTvPhoneNumber.setText(addressListBean.getReceivePhone());
                                mTvAddressLine.setText(addressListBean.getAddrLine1());
                                mAddrLine2 = addressListBean.getAddrLine2();
                                mTvAddressLine2.setText(mAddrLine2);
                                mRlAll.setVisibility(View.VISIBLE);
                                mTvEditInfo.setVisibility(View.GONE);
                            }
                        });
                        break;
                    }
                }
                break;
            case "https://api.shop.example/api/v1/order/createReq"://创建orderId
                OrderStatusBean orderStatusBean = (OrderStatusBean) object;
                mOrderId = orderStatusBean.getOrderId();
                // The order id is also saved to SPUtil under MY_ORDER_ID.
                SPUtil.put(this, "MY_ORDER_ID", mOrderId);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadPager.checkData("");
                    }
                });
                break;
            case "https://api.shop.example/api/v1/order/submit"://提交收货地址
                mVipPayPresenter.checkVipDeposit(this, mOrderId);
                // With a deposit, VIP users go to BookSuccessfullyActivity and everyone else goes
                // to LikingBoxVipActivity2 with HasDeposit=1. Without a deposit, the credit flag
                // sends VIP users to BookSuccessfullyActivity and others to LikingBoxVipActivity2
                // with ZHI_MA=1. With neither flag, CreditAuthenticationActivity opens. For
                // example, deposit false, credit true and VIP false opens LikingBoxVipActivity2
                // with ZHI_MA=1. Every path finishes this screen.
                if (mHasDeposit) {
                    if (mIsVip) {
                        startActivity(new Intent(this, BookSuccessfullyActivity.class));
                        finish();
                    } else {
                        Intent intent = new Intent(this, LikingBoxVipActivity2.class);
                        intent.putExtra(Constant.BOX_PAGE, 1);
                        intent.putExtra(Constant.HasDeposit, 1);
                        intent.putExtra(Constant.ORDER_ID, mOrderId);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    if (mIsZmcredit) {
                        if (mIsVip) {
                            startActivity(new Intent(this, BookSuccessfullyActivity.class));
                            finish();
                        } else {
                            Intent intent = new Intent(this, LikingBoxVipActivity2.class);
                            intent.putExtra(Constant.BOX_PAGE, 1);
                            intent.putExtra("ZHI_MA", 1);
                            intent.putExtra(Constant.ORDER_ID, mOrderId);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(this, CreditAuthenticationActivity.class);
                        intent.putExtra(Constant.BOX_PAGE, 1);
                        intent.putExtra(Constant.ORDER_ID, mOrderId);
                        // Only this path passes the VIP flag along, together with BOX_PAGE=1 and
                        // the order id.
                        intent.putExtra(Constant.IsVip, mIsVip);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case "https://api.shop.example/api/v1/account/home"://个人信息
                UserInfoBean userInfoBean = (UserInfoBean) object;
                // These three flags drive the routing in the submit branch. The VIP flag is also
                // stored in SPUtil under Constant.IsVip.
                mHasDeposit = userInfoBean.isHasDeposit();
                mIsVip = userInfoBean.isIsVip();
                mIsZmcredit = userInfoBean.isIsZmcredit();
                SPUtil.put(this, Constant.IsVip,mIsVip);
                break;
        }
    }
}
