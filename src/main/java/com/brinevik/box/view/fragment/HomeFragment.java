/*
 * Drives the home tab: it scales a background image to fit between the status bar and the bottom
 * menu, asks the presenter for user info and the current order, and turns the replies into view
 * visibility and into routing state for the main button. Success and SuccessException write the
 * shared fields mImageTestCompleted, mOrderStatus, mOrderId, mIsCollocationActivity and
 * mIsPersonalInfoCompleted, and onClick reads them to pick a screen. A tap before any reply
 * therefore sees the defaults false, 0, null and an empty string. View changes made from replies
 * are posted to the main thread. An upward fling on the root layout opens a HomeDialog, which
 * onStop dismisses.
 */
package com.brinevik.box.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevik.box.R;
import com.brinevik.box.bean.GetUserInfoBean;
import com.brinevik.box.bean.OrderStatusBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.HomeDialog;
import com.brinevik.box.http.AppException;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.utils.UIUtil;
import com.brinevik.box.view.activity.box.CollocationActivity;
import com.brinevik.box.view.activity.home.CreateRecordActivity;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.home.NewImageTestActivity;
import com.brinevik.box.view.activity.home.PreselectionActivity;
import com.brinevik.box.view.base.BaseFragment;
import com.brinevik.box.view.presenter.home.HomePresenter;
import com.brinevik.box.view.presenter.impl.HomePresenterImpl;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener, NetRequestImpl, View.OnTouchListener {

    /**
     * Main action button; it is hidden for order statuses 20, 21, 22, 30, 35, 36, 39, 40 and 44,
     * and shown again only when the order request fails with code 5020.
     */
    private Button mBtnHome;
    /**
     * Set from the user-info reply; in onClick it decides between ImageTestActivity3 and
     * NewImageTestActivity.
     */
    private boolean mImageTestCompleted;
    /**
     * Only ever set to true, in the 5020 branch of SuccessException, and never reset; together
     * with the stored flag it gates the jump to CreateRecordActivity.
     */
    private boolean mIsPersonalInfoCompleted;
    /**
     * Holds Constant.Collocation when the current order has id 0 or status 10, 12, 15, 17 or 45,
     * and is empty otherwise; onClick opens CollocationActivity only on that match.
     */
    private String mIsCollocationActivity = "";
    /**
     * Order id from the latest current-order reply, passed on to PreselectionActivity; null until
     * that reply arrives.
     */
    private Long mOrderId;
    /**
     * Lets the first onStart skip fetching and leave it to initData; every later onStart fetches
     * again.
     */
    private boolean init;
    private HomePresenterImpl mHomePresenter;
    /**
     * Last order status from the server; 0 before any reply and after a 5020 failure.
     */
    private int mOrderStatus;
    private ImageView mIvHome;
    /**
     * Receives the touches of the root layout and reports gestures to LearnGestureListener.
     */
    private GestureDetector mGestureDetector;
    private ImageView mIvHome2;
    private ImageView mIvHomeA;
    /**
     * Created on the first upward fling and reused after that.
     */
    private HomeDialog mHomeDialog;
    /**
     * The only order image given a click listener; tapping it opens PreselectionActivity.
     */
    private ImageView mIvHomeC;
    private ImageView mIvHomeD;
    private ImageView mIvHomeE;

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void initView(@NonNull View itemView) {

        // The field is declared as HomePresenterImpl but holds a HomePresenter; onClickRefresh
        // replaces it with a new one.
        mHomePresenter = new HomePresenter();
        RelativeLayout rlHome = itemView.findViewById(R.id.rlHome);
        mBtnHome = itemView.findViewById(R.id.btnHome);
        mBtnHome.setOnClickListener(this);
        mIvHome = itemView.findViewById(R.id.ivHome);
        mIvHome2 = itemView.findViewById(R.id.ivHome2);
        /**待配送*/
        mIvHomeA = itemView.findViewById(R.id.ivHomeA);
        /**订单id*/
        mIvHomeC = itemView.findViewById(R.id.ivHomeC);
        /**箱子期数*/
        mIvHomeD = itemView.findViewById(R.id.ivHomeD);
        /**试戴箱子数量*/
        mIvHomeE = itemView.findViewById(R.id.ivHomeE);
        mIvHomeC.setOnClickListener(this);
        ImageView mIvNext = itemView.findViewById(R.id.ivNext);
        mIvNext.setOnClickListener(this);
        /**手势监听*/
        mGestureDetector = new GestureDetector(getContext(), new LearnGestureListener());
        // Touches anywhere on the root layout go to onTouch and from there to the gesture
        // detector.
        rlHome.setOnTouchListener(this);
        /**平移动画*/
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0, 20f);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        mIvNext.startAnimation(translateAnimation);
        /**背景Biamap*/
        int screenWidth = UIUtil.getScreenWidth(getContext());
        int screenHeight = UIUtil.getScreenHeight(getContext());
        // Decoded at full size here, then rescaled below to the screen width by the free height.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
        /**获取系统状态栏高度*/
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name; if it is not found the id
        // is 0 and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // 93 is the bottom menu height, subtracted as raw pixels with no density scaling. With a
        // 1920 px screen and a 72 px status bar, the image height is 1920 - (72 + 93) = 1755.
        int mBottomH = 93;//底部菜单高度
        int imageHeight = screenHeight - (statusBarHeight + mBottomH);
        // If scaling throws, the stack trace is printed and mIvHome keeps whatever the layout gave
        // it.
        try {
            bitmap = UIUtil.createBitmap(bitmap, screenWidth, imageHeight);
            mIvHome.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result. Because onDown returns true, the down event is consumed
        // and the layout keeps receiving the move and up events that a fling needs.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 滑动手势监听
     */
    public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * In pixels: the point where the finger went down must be more than 30 px below the point
         * where it lifted.
         */
        private final float FLIP_DISTANCE = 30;//触发弹窗的距离条件

        public LearnGestureListener() {
            super();
        }

        //点击
        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            // onSingleTapUp, onShowPress, onLongPress, onScroll and onDown only log or return
            // true; in this listener only onFling changes anything.
            Log.i("MYTAG", "MYTAG");
            return true;
        }

        //按下
        @Override
        public void onShowPress(MotionEvent ev) {
            Log.i("MYTAG", "onShowPress");
        }

        //长按
        @Override
        public void onLongPress(MotionEvent ev) {
            Log.i("MYTAG", "onLongPress");
        }

        //滑动
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("MYTAG", "onScroll");
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("MYTAG", "onDown");
            return true;
        }

        //快速滑动 (e1 手指按下, e2 手指拖动)
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean ret = false;
            // Example: the finger goes down at y 500 and lifts at y 460, giving 40 > 30, so the
            // dialog opens. A downward or shorter fling returns false and does nothing. Horizontal
            // movement and velocity are not checked.
            if (e1.getY() - e2.getY() > FLIP_DISTANCE) {//从下至上滑动
                if (mHomeDialog == null) {
                    mHomeDialog = new HomeDialog(getContext(), R.style.DialogTheme);
                    mHomeDialog.show();
                } else {
                    // A dialog already on screen is not shown a second time.
                    if (!mHomeDialog.isShowing()) {
                        mHomeDialog.show();
                    }
                }
                ret = true;
            }
            return ret;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
    }

    @Override
    public void initData() throws Exception {
        // Both replies come back to this fragment, as the NetRequestImpl callback, in Success, or
        // in SuccessException when the server returns an error code.
        mHomePresenter.getUserInfo(this);
        mHomePresenter.getNowOrder(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Routing order: the stored flag together with mIsPersonalInfoCompleted leads to
            // CreateRecordActivity. Otherwise status 40 or 44 only shows a toast. Otherwise a
            // Collocation match opens CollocationActivity. Otherwise mImageTestCompleted picks
            // ImageTestActivity3, or NewImageTestActivity with IS_LIKE 1. Example: with
            // mIsPersonalInfoCompleted false and status 12, CollocationActivity opens.
            case R.id.btnHome:

                // The key is the value in Constant.USER_ID, which the user-info reply overwrites
                // with the user's id; when nothing is stored under it the flag defaults to true.
                boolean styleTestNotStarted = (boolean) SPUtil.get(getContext(), Constant.USER_ID, true);
                /**是否完成现在和风格测试*/
                if (styleTestNotStarted && mIsPersonalInfoCompleted) {
                    startActivity(new Intent(getContext(), CreateRecordActivity.class));
                } else {
                    /**当前订单状态为待配送*/
                    if (mOrderStatus == 40 || mOrderStatus == 44) {
                        ToastUtil.showToast("已有预约,不能重复定制");
                    } else {
                        if (mIsCollocationActivity.equals(Constant.Collocation)) {
                            /**存在未完成的订单*/
                            startActivity(new Intent(getContext(), CollocationActivity.class));
                        } else {
                            Intent intent;
                            if (mImageTestCompleted) {
                                /**已完成风格测试*/
                                intent = new Intent(getContext(), ImageTestActivity3.class);
                            } else {
                                intent = new Intent(getContext(), NewImageTestActivity.class);
                                // The same IS_LIKE value 1 is sent by LikeFragment's list items;
                                // its styleTest button sends 0.
                                intent.putExtra(Constant.IS_LIKE, 1);
                            }
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ivHomeC:
                /**点击订单id, 跳转到到详情页*/
                Intent intent = new Intent(getContext(), PreselectionActivity.class);
                intent.putExtra(Constant.ORDER_ID, mOrderId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void Success(Object object, String url) {
        // Chooses by request URL; replies for any other URL are ignored.
        switch (url) {
            case "https://api.shop.example/api/v1/user/userInfo/get":
                GetUserInfoBean getUserInfoBean = (GetUserInfoBean) object;
                mImageTestCompleted = getUserInfoBean.isImageTestCompleted();//风格测试是否完成
                // Writes the user id into the shared Constant.USER_ID, which onClick then uses as
                // the key of the stored flag.
                Constant.USER_ID = getUserInfoBean.getUserId();
                break;
            case "https://api.shop.example/api/v1/order/getNowOrder":
                OrderStatusBean orderStatusBean = (OrderStatusBean) object;
                // The fields are written on the calling thread; only the view changes below go
                // through runOnMainThread.
                mOrderId = orderStatusBean.getOrderId();
                final boolean hasPreSelectItems = orderStatusBean.isHasPreSelectItems();
                mOrderStatus = orderStatusBean.getOrderStatus();
                // The status checks below are separate ifs, but each tests different values, so at
                // most one visibility block runs. A status matching none of them leaves the views
                // as they were.
                if (mOrderStatus == 20) {//已选箱子
                    // Status 20 hides only the button and leaves every image as it was.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnHome.setVisibility(View.GONE);
                        }
                    });
                }
                if (mOrderStatus == 21) {//选箱完成, 等待配送
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // hasPreSelectItems was copied into a final local so that this
                            // runnable can read it.
                            if (hasPreSelectItems) {//含有试戴款
                                mBtnHome.setVisibility(View.GONE);
                                mIvHome.setVisibility(View.GONE);
                                mIvHome2.setVisibility(View.VISIBLE);
                                mIvHomeA.setVisibility(View.VISIBLE);
                                mIvHomeC.setVisibility(View.VISIBLE);
                                mIvHomeD.setVisibility(View.GONE);
                                mIvHomeE.setVisibility(View.GONE);
                            } else {//没有试戴箱
                                mBtnHome.setVisibility(View.GONE);
                                mIvHome2.setVisibility(View.GONE);
                                mIvHomeA.setVisibility(View.GONE);
                                mIvHomeC.setVisibility(View.GONE);
                                mIvHome.setVisibility(View.VISIBLE);
                                mIvHomeD.setVisibility(View.VISIBLE);
                                mIvHomeE.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                // Statuses 22, 30, 35, 36, 39, 40 and 44 all give the same layout: background, D
                // and E images shown; button, second background, A and C hidden.
                if (mOrderStatus == 22) {//已配送
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnHome.setVisibility(View.GONE);
                            mIvHome2.setVisibility(View.GONE);
                            mIvHomeA.setVisibility(View.GONE);
                            mIvHomeC.setVisibility(View.GONE);
                            mIvHome.setVisibility(View.VISIBLE);
                            mIvHomeD.setVisibility(View.VISIBLE);
                            mIvHomeE.setVisibility(View.VISIBLE);
                        }
                    });
                }

                if (mOrderStatus == 30 || mOrderStatus == 35 || mOrderStatus == 36 || mOrderStatus == 39) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnHome.setVisibility(View.GONE);
                            mIvHome2.setVisibility(View.GONE);
                            mIvHomeA.setVisibility(View.GONE);
                            mIvHomeC.setVisibility(View.GONE);
                            mIvHome.setVisibility(View.VISIBLE);
                            mIvHomeD.setVisibility(View.VISIBLE);
                            mIvHomeE.setVisibility(View.VISIBLE);
                        }
                    });
                }
                // Computed for every order reply, apart from the visibility blocks. For example,
                // status 17 sets Collocation and status 21 clears it.
                if (mOrderId == 0
                        || mOrderStatus == 10
                        || mOrderStatus == 12
                        || mOrderStatus == 45
                        || mOrderStatus == 15
                        || mOrderStatus == 17
                        ) {
                    mIsCollocationActivity = Constant.Collocation;
                } else {
                    mIsCollocationActivity = "";
                }
                if (mOrderStatus == 40 || mOrderStatus == 44) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnHome.setVisibility(View.GONE);
                            mIvHome2.setVisibility(View.GONE);
                            mIvHomeA.setVisibility(View.GONE);
                            mIvHomeC.setVisibility(View.GONE);
                            mIvHome.setVisibility(View.VISIBLE);
                            mIvHomeD.setVisibility(View.VISIBLE);
                            mIvHomeE.setVisibility(View.VISIBLE);
                        }
                    });
                }
                // Runs for every current-order reply whatever the status; the user-info branch
                // makes no such call.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadPager.checkData("");
                    }
                });
                break;
        }
    }

    @Override
    public void SuccessException(int statusCode, String msg, String url) {
        // Called before the switch, and the default branch calls it a second time.
        mLoadPager.checkData("");
        switch (statusCode) {
            // 5020 (no current order) is not treated as an error. It clears Collocation routing and
            // the order's status, marks personal info complete, so the next tap can reach
            // CreateRecordActivity, and shows the tab as for a user with no order.
            case 5020:
                mIsCollocationActivity = "";
                // This assignment is what later lets onClick reach CreateRecordActivity.
                mIsPersonalInfoCompleted = true;
                mOrderStatus = 0;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnHome.setVisibility(View.VISIBLE);
                        mIvHome.setVisibility(View.VISIBLE);
                        mIvHome2.setVisibility(View.GONE);
                        mIvHomeA.setVisibility(View.GONE);
                        mIvHomeC.setVisibility(View.GONE);
                        mIvHomeD.setVisibility(View.GONE);
                        mIvHomeE.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                // Any other status code is handed to AppException, with this fragment passed as
                // the callback.
                new AppException(String.valueOf(statusCode), getContext(), msg, url, this);
                mLoadPager.checkData("");
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (init) {
            /**个人信息*/
            mHomePresenter.getUserInfo(this);
            mHomePresenter.getNowOrder(this);
        } else {
            init = true;
        }
    }

    /**
     * 重新请求数据
     */
    public void onClickRefresh(NetRequestImpl netRequestImpl) {
        // A null callback does nothing. Otherwise a fresh presenter is made and both requests
        // report to the given callback instead of to this fragment.
        if (netRequestImpl != null) {
            mHomePresenter = new HomePresenter();
            mHomePresenter.getUserInfo(netRequestImpl);
            mHomePresenter.getNowOrder(netRequestImpl);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the swipe dialog when the fragment stops; the instance is kept, so the next fling
        // shows it again.
        if (mHomeDialog != null) {
            mHomeDialog.dismiss();
        }
    }
}
