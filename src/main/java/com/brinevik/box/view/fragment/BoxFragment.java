/*
 * Shows the box tab, whose panel and main button follow the user's current order. initData and
 * every later onStart request the current order and user info through HomePresenter. Success
 * stores the order id, number and status and the image-test flag, switches between panels A, B and
 * C, and for shipping statuses asks whether manual receipt is allowed. onClick routes the main
 * button by the stored status. Confirming the receipt dialog marks the order received, and that
 * reply triggers a new order fetch.
 */
package com.brinevik.box.view.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.bean.GetUserInfoBean;
import com.brinevik.box.bean.OrderStatusBean;
import com.brinevik.box.clickListener.InvitationClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.CleanDialog;
import com.brinevik.box.http.AppException;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.activity.box.CollocationActivity;
import com.brinevik.box.view.activity.box.MyBoxActivity;
import com.brinevik.box.view.activity.box.TrackingActivity;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.home.NewImageTestActivity;
import com.brinevik.box.view.activity.me.OrderDetailActivity;
import com.brinevik.box.view.base.BaseFragment;
import com.brinevik.box.view.presenter.home.HomePresenter;
import com.brinevik.box.view.presenter.impl.HomePresenterImpl;

import java.io.UnsupportedEncodingException;

public class BoxFragment extends BaseFragment implements View.OnClickListener, InvitationClickListener {

    private Button mBtnExperience;
    private RelativeLayout mReBoxA;
    private RelativeLayout mReBoxB;
    private RelativeLayout mReBoxC;
    /**
     * Created in createView; onClickRefresh swaps in a new instance.
     */
    private HomePresenterImpl mHomePresenter;
    private CleanDialog mCleanDialog;
    private TextView mIsReceiving;
    /**
     * Status from the last order response; 0 before any response and after a 5020 error.
     */
    private int mOrderStatus;
    private Long mOrderId;
    private LinearLayout isReturn;
    private String mOrderNumber;
    private ImageView mIvIcon;
    private TextView mTvHint;
    private boolean hasStarted;
    /**
     * Set from the user-info response; picks between the two image-test screens in onClick.
     */
    public boolean mImageTestCompleted;

    /**
     * Holds Constant.Collocation when the last order response allows the collocation screen, else
     * empty; it starts non-null so onClick can call equals before any response.
     */
    private String mIsCollocationActivity = "";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_box, container, false);
        initView(view);
        mHomePresenter = new HomePresenter();
        return view;
    }

    private void initView(@NonNull View itemView) {
        mBtnExperience = itemView.findViewById(R.id.btnExperience);
        mBtnExperience.setOnClickListener(this);
        mReBoxA = itemView.findViewById(R.id.reBoxA);
        mReBoxB = itemView.findViewById(R.id.reBoxB);
        mReBoxC = itemView.findViewById(R.id.reBoxC);
        mIvIcon = itemView.findViewById(R.id.ivIcon);
        mTvHint = itemView.findViewById(R.id.tvHint);
        mIsReceiving = itemView.findViewById(R.id.isReceiving);
        isReturn = itemView.findViewById(R.id.isReturn);
        mIsReceiving.setOnClickListener(this);
        isReturn.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        mHomePresenter.getNowOrder(this);
        mHomePresenter.getUserInfo(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        //为了防止第一次加载时，重复调用
        if (hasStarted) {
            // Later calls, such as returning from a screen this tab opened, refetch order and user
            // info so the panel shows changes made there.
            mHomePresenter.getNowOrder(this);
            mHomePresenter.getUserInfo(this);
        } else {
            hasStarted = true;
        }
    }

    /**
     * Sends the order reply to the given callback instead of this fragment; a null callback does
     * nothing.
     */
    public void onClickRefresh(NetRequestImpl object) {
        if (object != null) {
            mHomePresenter = new HomePresenter();
            mHomePresenter.getNowOrder(object);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnExperience:
                // Same status groups as in Success: 20, 21, 22 and 30 open tracking by order
                // number, 35, 36 and 39 open the box by order id, and 40 and 44 only warn. A
                // status such as 10 or 0 matches none and falls to the last branch.
                if (mOrderStatus == 20 || mOrderStatus == 21 || mOrderStatus == 22 || mOrderStatus == 30) {
                    intent = new Intent(getContext(), TrackingActivity.class);
                    intent.putExtra(Constant.ORDER_NUMBER, mOrderNumber);
                    startActivity(intent);
                } else if (mOrderStatus == 35 || mOrderStatus == 36 || mOrderStatus == 39) {
                    intent = new Intent(getContext(), MyBoxActivity.class);
                    intent.putExtra(Constant.ORDER_ID, mOrderId);
                    startActivity(intent);
                } else if (mOrderStatus == 40 || mOrderStatus == 44) {
                    ToastUtil.showToast("已有预约,不能重复定制");
                } else {
                    //需要搭配时进入CollocationActivity，否则按是否完成形象测试进入对应界面
                    if (mIsCollocationActivity.equals(Constant.Collocation)) {
                        startActivity(new Intent(getContext(), CollocationActivity.class));
                    } else {
                        // Reached when the collocation flag is not set, for example status 50 with
                        // a non-zero order id; a finished image test opens ImageTestActivity3,
                        // otherwise NewImageTestActivity starts with Constant.IS_LIKE set to 1.
                        if (mImageTestCompleted) {
                            intent = new Intent(getContext(), ImageTestActivity3.class);
                        } else {
                            intent = new Intent(getContext(), NewImageTestActivity.class);
                            intent.putExtra(Constant.IS_LIKE, 1);
                        }
                        startActivity(intent);
                    }
                }
                break;
            case R.id.isReceiving:
                // This fragment is passed as the dialog's listener, so confirming calls confirm
                // below; the dialog is kept in a field so confirm can dismiss it.
                mCleanDialog = new CleanDialog(getContext(), R.style.DialogTheme, this, "是否确认收货?");
                mCleanDialog.show();
                break;
            case R.id.isReturn:
                // Success makes this entry visible only for statuses 40 and 44, so the id sent is
                // that order's.
                intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra(Constant.ORDER_ID, mOrderId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Replies are told apart by url: the two fixed endpoints are matched here, the two built
        // from the order number below.
        switch (url) {
            case "https://api.shop.example/api/v1/user/userInfo/get":
                GetUserInfoBean getUserInfoBean = (GetUserInfoBean) object;
                mImageTestCompleted = getUserInfoBean.isImageTestCompleted();
                break;

            case "https://api.shop.example/api/v1/order/getNowOrder":
                OrderStatusBean orderStatusBean = (OrderStatusBean) object;
                // Id, number and status are stored before any redraw, since onClick and the
                // follow-up requests read these fields.
                mOrderId = orderStatusBean.getOrderId();
                mOrderNumber = orderStatusBean.getOrderNumber();
                mOrderStatus = orderStatusBean.getOrderStatus();

                // Posted before the status-specific runnables. It re-enables and restyles the main
                // button and hides the return entry, so a status outside every group below keeps
                // whichever panel was last shown, with a usable button.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadPager.checkData("");
                        isReturn.setVisibility(View.GONE);
                        mBtnExperience.setClickable(true);
                        mBtnExperience.setBackground(getResources().getDrawable(R.drawable.shape_save_btn));
                        mBtnExperience.setTextColor(getResources().getColor(R.color.center_text_00325B));
                    }
                });

                if (mOrderStatus == 20 || mOrderStatus == 21 || mOrderStatus == 22 || mOrderStatus == 30) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mIvIcon.setImageDrawable(getResources().getDrawable(R.mipmap.image_b));
                            mTvHint.setText("物流信息实时更新，请耐心等待");
                            mBtnExperience.setText("查看物流");
                            mReBoxA.setVisibility(View.GONE);
                            mReBoxB.setVisibility(View.VISIBLE);
                            mReBoxC.setVisibility(View.GONE);
                            // Requested after the switch to panel B; the reply is matched below by
                            // the url built from mOrderNumber.
                            mHomePresenter.canOrderManualReceived(BoxFragment.this, mOrderNumber);
                        }
                    });
                }

                if (mOrderStatus == 35 || mOrderStatus == 36 || mOrderStatus == 39) {
                    feedbackState();
                }
                // 40 and 44 show panel A with the return entry and a disabled, restyled button,
                // overriding the reset posted above.
                if (mOrderStatus == 40 || mOrderStatus == 44) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            isReturn.setVisibility(View.VISIBLE);
                            mIvIcon.setImageDrawable(getResources().getDrawable(R.mipmap.image_a));
                            mTvHint.setText(getResources().getString(R.string.we_will_make_a_perfect_match_for_you));
                            mBtnExperience.setText("马上体验");
                            mBtnExperience.setBackground(getResources().getDrawable(R.drawable.shape_pay_home_btn));
                            mBtnExperience.setClickable(false);
                            mBtnExperience.setTextColor(getResources().getColor(R.color.btn_finish_home));
                            mReBoxA.setVisibility(View.VISIBLE);
                            mReBoxB.setVisibility(View.GONE);
                            mReBoxC.setVisibility(View.GONE);
                        }
                    });
                }

                //没有订单或订单处于这些状态时进入搭配界面
                if (mOrderId == 0 || mOrderStatus == 10 ||mOrderStatus == 12 || mOrderStatus == 45 || mOrderStatus == 15 || mOrderStatus ==17) {
                    mIsCollocationActivity = Constant.Collocation;
                } else {
                    mIsCollocationActivity = "";
                }
                break;
        }

        // Both urls are rebuilt from the current mOrderNumber, so a reply only matches while that
        // field still holds the number the request used.
        if (url.equals("https://api.shop.example/api/v1/order/" + mOrderNumber + "/canOrderManualReceived")) {
            // The reply for this url is a boolean and decides whether the receive-goods entry is
            // shown.
            final boolean canOrderManualReceived = (boolean) object;
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (canOrderManualReceived) {
                        mIsReceiving.setVisibility(View.VISIBLE);
                    } else {
                        mIsReceiving.setVisibility(View.GONE);
                    }
                }
            });


        } else if (url.equals("https://api.shop.example/api/v1/order/" + mOrderNumber + "/setOrderStatusToReceived")) {
            // Marking the order received changes its status, so the current order is fetched again
            // and Success redraws the tab.
            mHomePresenter.getNowOrder(this);
        }
    }

    /**
     * Panel C for statuses 35, 36 and 39, also hiding the receive-goods entry; the main button
     * keeps the reset styling and opens MyBoxActivity when tapped.
     */
    private void feedbackState() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mIvIcon.setImageDrawable(getResources().getDrawable(R.mipmap.image_c));
                mTvHint.setText("请保持商品标签和条码在原始状态下试穿，并在5日内反馈");
                mBtnExperience.setText("试穿反馈");
                mIsReceiving.setVisibility(View.GONE);
                mReBoxA.setVisibility(View.GONE);
                mReBoxB.setVisibility(View.GONE);
                mReBoxC.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void SuccessException(int code, String message, String url) {
        switch (code) {
            // 5020 (no current order) raises no error; the main button leaves the order's routes
            // and the tab shows panel A, as for a user with no order.
            case 5020:
                mIsCollocationActivity = "";
                // Status 0 matches no status group in onClick, so the main button skips tracking,
                // the box screen and the duplicate warning.
                mOrderStatus = 0;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        isReturn.setVisibility(View.GONE);
                        mIsReceiving.setVisibility(View.GONE);
                        mIvIcon.setImageDrawable(getResources().getDrawable(R.mipmap.image_a));
                        mTvHint.setText(getResources().getString(R.string.we_will_make_a_perfect_match_for_you));
                        mBtnExperience.setText("马上体验");
                        mBtnExperience.setClickable(true);
                        mBtnExperience.setBackground(getResources().getDrawable(R.drawable.shape_save_btn));
                        mBtnExperience.setTextColor(getResources().getColor(R.color.center_text_00325B));
                        mReBoxA.setVisibility(View.VISIBLE);
                        mReBoxB.setVisibility(View.GONE);
                        mReBoxC.setVisibility(View.GONE);
                    }
                });
                mLoadPager.checkData("");
                break;
            // Any other code goes to AppException with this fragment's context and url, then the
            // loader gets an empty string as in the base class.
            default:
                new AppException(String.valueOf(code), getContext(), message, url, this);
                mLoadPager.checkData("");
                break;
        }
    }

    @Override
    public void confirm() {
        mHomePresenter.setOrderStatusToReceived(this, mOrderNumber);
        mCleanDialog.dismiss();
    }
}
