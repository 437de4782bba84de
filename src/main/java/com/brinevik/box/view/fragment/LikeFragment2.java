/*
 * Preference tab that shows an image with a bouncing arrow instead of a list. initData starts the
 * arrow animation and fetches the preference list. Success only stores the list and calls the load
 * pager, and the list reaches the screen through a LikeDialog, opened by tapping the arrow or by
 * an upward fling on the image. The dialog is given this fragment as its LikeClickListener, and
 * onItemClick opens ImageTestActivity3. A confirmed single tap on the image opens
 * NewImageTestActivity, and onStop dismisses the latest dialog.
 */
package com.brinevik.box.view.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevik.box.R;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.clickListener.LikeClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.LikeDialog;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.home.NewImageTestActivity;
import com.brinevik.box.view.base.BaseFragment;
import com.brinevik.box.view.presenter.home.ImageTestPresenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 喜好
 */

public class LikeFragment2 extends BaseFragment implements View.OnClickListener, LikeClickListener, View.OnTouchListener, NetRequestImpl {

    /**
     * False until the first onStart; every later start fetches the list again.
     */
    private boolean init;
    private ImageTestPresenter mImageTestPresenter;
    private ImageView mIvAll;
    /**
     * Null until the first list reply; popupDialog passes it on as it stands.
     */
    private List<QuestionNumberBean> mQuestionNumberBeans;
    private ImageView mIconDown;
    private GestureDetector mGestureDetector;
    private RelativeLayout mRlAll;
    /**
     * Holds only the most recent dialog, since popupDialog builds a new one on each call.
     */
    private LikeDialog mLikeDialog;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_like2, container, false);
        initView(view);
        return view;
    }

    private void initView(@NonNull View itemView) {

        mIvAll = itemView.findViewById(R.id.ivAll);
        mIconDown = itemView.findViewById(R.id.iconDown);
        mIconDown.setOnClickListener(this);
        /**手势监听*/
        mGestureDetector = new GestureDetector(getContext(), new LearnGestureListener());
        // Only touches on mIvAll reach the gesture detector.
        mIvAll.setOnTouchListener(this);
    }

    @Override
    public void initData() throws Exception {
        // Started here rather than in initView. The arrow slides 20 px down over one second and
        // restarts from its place, repeating forever.
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0, 20f);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        mIconDown.startAnimation(translateAnimation);
        mImageTestPresenter = new ImageTestPresenter();
        mImageTestPresenter.getQuestionNumber(this);//获取喜好
    }

    @Override
    public void onStart() {
        super.onStart();
        if (init) {
            mImageTestPresenter.getQuestionNumber(this);//获取喜好
        } else {
            init = true;
        }
    }

    /**
     * 重新请求数据
     */
    public void onClickRefresh(NetRequestImpl netRequestImpl) {
        // A null callback does nothing. Otherwise a fresh presenter fetches the list for the given
        // callback, so the reply goes there and not to this fragment.
        if (netRequestImpl != null) {
            mImageTestPresenter = new ImageTestPresenter();
            mImageTestPresenter.getQuestionNumber(netRequestImpl);//获取喜好
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAll:
                Intent intent = new Intent(getContext(), NewImageTestActivity.class);
                // The extra key is the literal string mImageTestCompleted, not a Constant.
                intent.putExtra("mImageTestCompleted", false);
                startActivity(intent);
                break;
            // The arrow opens the same dialog as an upward fling.
            case R.id.iconDown:
                popupDialog();
                break;
        }
    }

    private void popupDialog() {
        // Each call builds a new dialog from the current list, with this fragment as its click
        // listener.
        mLikeDialog = new LikeDialog(getContext(), R.style.DialogTheme, this, mQuestionNumberBeans);
        mLikeDialog.show();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // onDown returning true keeps the move and up events coming, which onFling and
        // onSingleTapConfirmed both need.
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * 滑动手势监听
     */
    public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * In pixels: the point where the finger went down must lie more than 30 px below the point
         * where it lifted.
         */
        private final float FLIP_DISTANCE = 30;//触发弹窗的距离条件

        public LearnGestureListener() {
            super();
        }

        //点击
        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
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
            // Example: down at y 800 and up at y 750 gives 50 > 30, so a new dialog is built and
            // shown. Unlike HomeFragment, this happens even while an earlier dialog is showing.
            if (e1.getY() - e2.getY() > FLIP_DISTANCE) {//从下至上滑动
                popupDialog();
                ret = true;
            }
            return ret;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Runs only for a tap the detector confirms as single, not the first half of a double
            // tap, and opens the style test with the same extra as the onClick branch.
            Intent intent = new Intent(getContext(), NewImageTestActivity.class);
            intent.putExtra("mImageTestCompleted", false);
            startActivity(intent);
            return true;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/user/userStyle/list":
                // Stored for the next popupDialog; apart from the load pager call, nothing on
                // screen changes.
                mQuestionNumberBeans = (List<QuestionNumberBean>) object;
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
    public void onItemClick(int position) {
        Intent intent = new Intent(getContext(), ImageTestActivity3.class);
        // Example: position 1 is sent as POSITION 0, together with IS_LIKE 1.
        intent.putExtra("POSITION", position - 1);
        intent.putExtra(Constant.IS_LIKE, 1);
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the dialog created last is dismissed.
        if (mLikeDialog != null) {
            mLikeDialog.dismiss();
        }
    }
}
