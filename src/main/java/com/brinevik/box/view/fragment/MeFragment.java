/*
 * Shows the account page: it binds the menu rows, opens one screen per tapped row, and fills the
 * header, membership, credit and deposit labels from three server requests. createView builds the
 * presenters before initView binds the views. initData and each later onStart send the account,
 * profile and deposit requests, with this fragment as the callback. Success receives each
 * response, picks a case by the exact request URL, casts the result to its bean and posts the view
 * changes to the main thread. mIsVip is written from the account response and later decides which
 * membership screen a tap opens.
 */
package com.brinevik.box.view.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevik.box.R;
import com.brinevik.box.bean.GetUserInfoBean;
import com.brinevik.box.bean.MyDepositBean;
import com.brinevik.box.bean.UserInfoBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.RoundImageView;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.activity.me.AboutUsActivity;
import com.brinevik.box.view.activity.me.CollocationFrequencyActivity;
import com.brinevik.box.view.activity.me.HelpCenterActivity;
import com.brinevik.box.view.activity.me.LikingBoxVipActivity2;
import com.brinevik.box.view.activity.me.MyAddressActivity;
import com.brinevik.box.view.activity.me.MyBookActivity;
import com.brinevik.box.view.activity.me.MyDepositActivity;
import com.brinevik.box.view.activity.me.MyOrderActivity;
import com.brinevik.box.view.activity.me.MyPhotoActivity;
import com.brinevik.box.view.activity.me.MyStyleActivity;
import com.brinevik.box.view.activity.me.OpenLiKingVipActivity;
import com.brinevik.box.view.activity.me.SettingActivity;
import com.brinevik.box.view.activity.me.UserInfoActivity;
import com.brinevik.box.view.base.BaseFragment;
import com.brinevik.box.view.presenter.home.SaveUserPresenter;
import com.brinevik.box.view.presenter.me.MePresenter;
import com.brinevik.box.view.presenter.me.MyDepositPresenter;

import java.io.UnsupportedEncodingException;

/**
 * Acts as the click listener for every tappable row and as the network callback whose Success
 * method receives each presenter's response.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private TextView mMyStyle;
    private TextView mMyBook;
    private TextView mMyOrder;
    private RelativeLayout mLikingBoxVip;
    private RelativeLayout mMyDeposit;
    private TextView mMyPhoto;
    private TextView mCollocationFrequency;
    private TextView mMyAddress;
    private TextView mUseHelp;
    private TextView mMyAbout;
    private RoundImageView mHead;
    private TextView mName;
    private TextView mSubTitle;
    private TextView mSetting;
    private MePresenter mMePresenter;
    private SaveUserPresenter mSaveUserPresenter;
    private MyDepositPresenter mMyDepositPresenter;
    private TextView mNonDeposit;
    /**
     * Stays false until the account response sets it, so a membership tap before then opens
     * LikingBoxVipActivity2.
     */
    private boolean mIsVip;
    /**
     * Lets the first onStart skip the refetch; every later onStart reloads.
     */
    private boolean hasStarted;
    private TextView mNotOpen;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // The presenters must exist before initData, onStart or onClickRefresh run, because all
        // three call them without a null check.
        mMePresenter = new MePresenter();
        mSaveUserPresenter = new SaveUserPresenter();
        mMyDepositPresenter = new MyDepositPresenter();

        initView(view);
        return view;
    }

    /**
     * Finds each row by id and registers this fragment as its listener; mNotOpen, mNonDeposit and
     * mHead only display data and get no listener.
     */
    private void initView(@NonNull View itemView) {
        mMyStyle = itemView.findViewById(R.id.myStyle);
        mMyBook = itemView.findViewById(R.id.myBook);
        mMyBook.setOnClickListener(this);
        mMyStyle.setOnClickListener(this);
        mMyOrder = itemView.findViewById(R.id.myOrder);
        mMyOrder.setOnClickListener(this);
        mNotOpen = itemView.findViewById(R.id.notOpen);
        mLikingBoxVip = itemView.findViewById(R.id.likingBoxVip);
        mLikingBoxVip.setOnClickListener(this);
        mNonDeposit = itemView.findViewById(R.id.nonDeposit);
        mMyDeposit = itemView.findViewById(R.id.myDeposit);
        mMyDeposit.setOnClickListener(this);
        mMyPhoto = itemView.findViewById(R.id.myPhoto);
        mMyPhoto.setOnClickListener(this);
        mCollocationFrequency = itemView.findViewById(R.id.collocationFrequency);
        mCollocationFrequency.setOnClickListener(this);
        mMyAddress = itemView.findViewById(R.id.myAddress);
        mMyAddress.setOnClickListener(this);
        mUseHelp = itemView.findViewById(R.id.useHelp);
        mUseHelp.setOnClickListener(this);
        mMyAbout = itemView.findViewById(R.id.myAbout);
        mMyAbout.setOnClickListener(this);
        mHead = itemView.findViewById(R.id.head);
        mName = itemView.findViewById(R.id.name);
        mSubTitle = itemView.findViewById(R.id.subTitle);
        mSetting = itemView.findViewById(R.id.setting);
        mSetting.setOnClickListener(this);
        mName.setOnClickListener(this);
        // Default not-verified credit label, shown until the account response reports the real
        // state.
        mSubTitle.setText("芝麻信用未认证");
        // Must come after setOnClickListener on this row, because registering a listener makes a
        // view clickable again. The row stays inert until a deposit status of 1 to 4 arrives.
        mMyDeposit.setClickable(false);
    }

    @Override
    public void initData() throws Exception {
        // Each response is handled on its own by its URL in Success, so each one updates only its
        // own views.
        mMePresenter.userInfo(this);
        mSaveUserPresenter.getUserInfo(this);
        mMyDepositPresenter.depositInfo(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start only sets the flag, so the loads already sent by initData are not
        // repeated. Later starts, such as coming back from a screen opened here, refresh all three
        // sections.
        if (hasStarted) {
            mMePresenter.userInfo(this);
            mSaveUserPresenter.getUserInfo(this);
            mMyDepositPresenter.depositInfo(this);
        } else {
            hasStarted = true;
        }
    }

    /**
     * Repeats the three loads but sends the results to the given callback instead of this
     * fragment. Fresh presenters replace the old ones first. A null argument does nothing.
     */
    public void onClickRefresh(NetRequestImpl netRequest) {
        if (netRequest != null) {
            mMePresenter = new MePresenter();
            mSaveUserPresenter = new SaveUserPresenter();
            mMyDepositPresenter = new MyDepositPresenter();
            mMePresenter.userInfo(netRequest);
            mSaveUserPresenter.getUserInfo(netRequest);
            mMyDepositPresenter.depositInfo(netRequest);
        }
    }

    @Override
    public void onClick(View v) {
        // Each listed id opens one screen; a view with any other id does nothing.
        switch (v.getId()) {
            case R.id.myBook:
                startActivity(new Intent(getContext(), MyBookActivity.class));
                break;
            case R.id.myStyle:
                startActivity(new Intent(getContext(), MyStyleActivity.class));
                break;
            case R.id.myOrder:
                startActivity(new Intent(getContext(), MyOrderActivity.class));
                break;
            case R.id.likingBoxVip:
                // Reads whatever the latest account response stored: true opens
                // OpenLiKingVipActivity, false opens LikingBoxVipActivity2.
                if (mIsVip) {
                    startActivity(new Intent(getContext(), OpenLiKingVipActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LikingBoxVipActivity2.class));
                }

                break;
            case R.id.myDeposit:
                startActivity(new Intent(getContext(), MyDepositActivity.class));
                break;
            case R.id.myPhoto:
                startActivity(new Intent(getContext(), MyPhotoActivity.class));
                break;
            case R.id.collocationFrequency:
                startActivity(new Intent(getContext(), CollocationFrequencyActivity.class));
                break;
            case R.id.myAddress:
                Intent intent = new Intent(getContext(), MyAddressActivity.class);
                // Adds an int extra of 0 under Constant.ADDRESS for MyAddressActivity.
                intent.putExtra(Constant.ADDRESS, 0);
                startActivity(intent);
                break;
            case R.id.useHelp:
                startActivity(new Intent(getContext(), HelpCenterActivity.class));
                break;
            case R.id.myAbout:
                startActivity(new Intent(getContext(), AboutUsActivity.class));
                break;
            case R.id.name:
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // The url must match the requested URL character for character, and a response from any
        // other URL is ignored. The userInfo/get case matches the URL that
        // SaveUserPresenter.getUserInfo requests.
        switch (url) {
            case "https://api.shop.example/api/v1/account/home":
                UserInfoBean userInfoBean = (UserInfoBean) object;
                // mIsVip is set on the callback thread before the runnable is posted, so onClick
                // can see the new value even before the labels change. isZmcredit is copied into a
                // final local so the Runnable can capture it.
                mIsVip = userInfoBean.isIsVip();
                final boolean isZmcredit = userInfoBean.isIsZmcredit();

                // Views may only be changed on the main thread, so all label and color updates go
                // through ThreadUtil.runOnMainThread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The account and profile cases call checkData; the deposit case does not.
                        mLoadPager.checkData("");

                        if (mIsVip) {
                            mNotOpen.setText("已开通");
                            mNotOpen.setTextColor(getResources().getColor(R.color.center_text_00325B));
                        } else {
                            mNotOpen.setText("暂未开通");
                            mNotOpen.setTextColor(getResources().getColor(R.color.center_text_BDBDBD));
                        }

                        if (isZmcredit) {
                            mSubTitle.setText("芝麻信用已认证");
                            mSubTitle.setTextColor(getResources().getColor(R.color.center_text_00325B));
                        } else {
                            mSubTitle.setText("芝麻信用未认证");
                            mSubTitle.setTextColor(getResources().getColor(R.color.center_text_808080));
                        }
                    }
                });
                break;
            case "https://api.shop.example/api/v1/user/userInfo/get":
                final GetUserInfoBean getUserInfoBean = (GetUserInfoBean) object;
                final String avatar = getUserInfoBean.getAvatar();
                final String nickName = getUserInfoBean.getNickName();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null nickname or avatar leaves the current text or image unchanged
                        // instead of clearing it.
                        if (nickName != null) {
                            mName.setText(nickName);
                        }

                        if (avatar != null) {
                            // Glide loads the avatar URL into the round head image, using the
                            // fragment's context.
                            Glide.with(getContext()).load(avatar).into(mHead);
                        }
                        mLoadPager.checkData("");
                    }
                });

                break;
            case "https://api.shop.example/api/v1/order/deposit/info":
                final MyDepositBean myDepositBean = (MyDepositBean) object;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        int status = myDepositBean.getStatus();
                        // Status 1, 2 and 3 all show the same has-deposit label and enable the
                        // row. Status 4 shows the return label and also enables it. Status 0 greys
                        // the label and disables the row. Any other value, for example 5, matches
                        // no branch and leaves the label and clickability unchanged, which at
                        // first means the non-clickable default from initView.
                        if (status == 1 || status == 2 || status == 3) {
                            mNonDeposit.setText("已有押金");
                            mNonDeposit.setTextColor(getResources().getColor(R.color.center_text_00325B));
                            mMyDeposit.setClickable(true);
                        } else if (status == 4) {
                            mNonDeposit.setText("登记退回");
                            mNonDeposit.setTextColor(getResources().getColor(R.color.center_text_00325B));
                            mMyDeposit.setClickable(true);
                        } else if (status == 0) {
                            mNonDeposit.setText("暂无押金");
                            mNonDeposit.setTextColor(getResources().getColor(R.color.center_text_BDBDBD));
                            mMyDeposit.setClickable(false);
                        }
                    }
                });
                break;
        }
    }
}
