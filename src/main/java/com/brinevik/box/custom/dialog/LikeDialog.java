/*
 * Shows a full-screen list of QuestionNumberBean rows through UserInfoAdapter, which also receives
 * the LikeClickListener, and closes on a downward swipe of more than 30 px. Two paths detect the
 * swipe. An item touch listener on the RecyclerView compares the y of ACTION_DOWN and ACTION_UP
 * through the shared mEventY field. Touches that the dialog's views leave unconsumed go to a
 * GestureDetector, whose onFling checks the same distance.
 */
package com.brinevik.box.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinevik.box.R;
import com.brinevik.box.adapter.UserInfoAdapter;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.clickListener.LikeClickListener;

import java.util.List;

public class LikeDialog extends Dialog {

    /**
     * Minimum downward travel, in pixels of event coordinates, for either path to dismiss.
     */
    private final float FLIP_DISTANCE = 30;
    private GestureDetector mGestureDetector;
    /**
     * Y of the last ACTION_DOWN seen by the list, read on the following ACTION_UP.
     */
    private float mEventY;

    public LikeDialog(@NonNull Context context, int themeResId, LikeClickListener likeClickListener, List<QuestionNumberBean> questionNumberBeans) {
        super(context, themeResId);
        init(context, questionNumberBeans, likeClickListener);
    }

    /**
     * dialog的inflate
     *
     * @param context
     */
    private void init(Context context, List<QuestionNumberBean> questionNumberBeans, LikeClickListener likeClickListener) {
        mGestureDetector=new GestureDetector(getContext(),new LearnGestureListener());
        View view = View.inflate(context, R.layout.dialog_like, null);
        setContentView(view);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window fills the display, so the list and the swipe area cover the whole screen.
        lp.width = dm.widthPixels;//设置宽度
        lp.height = dm.heightPixels;
        setCanceledOnTouchOutside(false);
        window.setWindowAnimations(R.style.myDialogAnimation);
        window.setAttributes(lp);

        RecyclerView mListInfo = findViewById(R.id.listInfo);
        mListInfo.setLayoutManager(new LinearLayoutManager(context));
        mListInfo.setAdapter(new UserInfoAdapter(questionNumberBeans, likeClickListener));

        mListInfo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mEventY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Positive when the finger moved down. Down at 400 and up at 450 gives 50
                        // > 30, so the dialog closes; an upward or sideways lift does nothing.
                        float distanceY = event.getY() - mEventY;
                        if (distanceY > FLIP_DISTANCE) {
                            dismiss();
                        }
                        break;
                }
                // Returns false on every path, so the list never takes the gesture from its rows
                // and keeps scrolling and handling clicks as usual.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Receives only the touch events that no view in the dialog consumed, and passes each one
        // to the gesture detector.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Apart from onFling, every callback only logs and returns a fixed value.
     */
    public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
        // 手指按下的时候调用
        @Override
        public boolean onDown(MotionEvent ev) {
            Log.i("MYTAG", "onDown");
            return true;
        }

        //仅点击的时候调用
        //如果按了好久没有抬起 或者移动手指 不会调用该方法
        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            Log.i("MYTAG", "MYTAG");
            return true;
        }

        //手指按下 还没有移动 但是也没有抬起的时候调用 和onDown 调用的时机一样 但只有一次
        @Override
        public void onShowPress(MotionEvent ev) {
            Log.i("MYTAG", "onShowPress");
        }

        //长按的时候调用
        @Override
        public void onLongPress(MotionEvent ev) {
            Log.i("MYTAG", "onLongPress");
        }

        //拖动的时候调用 滑动的时候调用这两个方法
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("MYTAG", "onScroll");
            return true;
        }

        // velocityX 在x轴上的移动速度， 像素/秒
        //velocityY 在y轴上的移动速度， 像素/秒
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            // Measured from the fling's first event to its last, regardless of speed. A fling from
            // y = 100 to y = 160 moves 60 > 30, so the dialog is dismissed and the fling is
            // reported as handled.
            if ((e2.getY() - e1.getY()) > FLIP_DISTANCE) {
                dismiss();
                result=true;
            }
            return result;
        }

    }

}
