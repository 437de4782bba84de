/*
 * Shows three stacked images full screen inside a SmartScrollView. The dialog closes when the
 * scroll view reports reaching the top and the last finished gesture was a downward drag. onTouch
 * records each gesture's start and end points and sets isUp, and the top-of-scroll callback later
 * reads isUp. The image views are sized during construction, from the decoded mipmap bitmaps and
 * the screen width.
 */
package com.brinevik.box.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brinevik.box.R;
import com.brinevik.box.custom.SmartScrollView;
import com.brinevik.box.utils.UIUtil;

public class HomeDialog extends Dialog implements View.OnTouchListener {
    /**
     * True when the last completed gesture moved the finger down by more than 100 px. It is set
     * only on ACTION_UP in onTouch and read in the top-of-scroll callback.
     */
    private boolean isUp;
    /**
     * Start (x1, y1) and end (x2, y2) of the latest gesture.
     */
    private float x1, x2, y1, y2;
    public HomeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    /**
     * dialog的inflate
     *
     * @param context
     */
    private void init(Context context) {
        View view = View.inflate(context, R.layout.dialog_home, null);
        setContentView(view);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is stretched to the full display size in pixels, so the dialog covers the
        // screen.
        lp.width = dm.widthPixels;//设置宽度
        lp.height = dm.heightPixels;
        setCanceledOnTouchOutside(false);
        window.setWindowAnimations(R.style.myDialogAnimation);
        window.setAttributes(lp);

        SmartScrollView mAllImage = view.findViewById(R.id.allImage);
        mAllImage.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
            }

            @Override
            public void onScrolledToTop() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isUp) {
                            dismiss();
                        }
                    }
                }, 50);
            }
        });
        mAllImage.setOnTouchListener(this);

        ImageView mImage1 = view.findViewById(R.id.image1);
        ImageView mImage2 = view.findViewById(R.id.image2);
        ImageView mImage3 = view.findViewById(R.id.image3);

        int width = UIUtil.getScreenWidth(getContext());
        UIUtil.getScreenHeight(getContext());

        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.aa);
        int imagewidth1 = bitmap1.getWidth();
        int widthDifference1 = Math.abs(width - imagewidth1);
        int imageheight1 = bitmap1.getHeight();

        Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bb);
        int imagewidth2 = bitmap2.getWidth();
        int widthDifference2 = Math.abs(width - imagewidth2);
        int imageheight2 = bitmap2.getHeight();

        Bitmap bitmap3 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.cc);
        int imagewidth3 = bitmap3.getWidth();
        int widthDifference3 = Math.abs(width - imagewidth3);
        int imageheight3 = bitmap3.getHeight();

        ViewGroup.LayoutParams layoutParams1 = mImage1.getLayoutParams();
        // Each view takes the full screen width and is made taller by how far the bitmap's width
        // differs from it. A 720 x 2000 bitmap on a 1080 px screen gives a difference of 360 and a
        // height of 2360.
        layoutParams1.height = imageheight1 + widthDifference1;
        layoutParams1.width = width;
        mImage1.setLayoutParams(layoutParams1);
        ViewGroup.LayoutParams layoutParams2 = mImage2.getLayoutParams();
        layoutParams2.height = imageheight2 + widthDifference2;
        layoutParams2.width = width;
        mImage2.setLayoutParams(layoutParams2);
        ViewGroup.LayoutParams layoutParams3 = mImage3.getLayoutParams();
        layoutParams3.height = imageheight3 + widthDifference3;
        layoutParams3.width = width;
        mImage3.setLayoutParams(layoutParams3);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //当手指按下的时候
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //当手指离开的时候
            x2 = event.getX();
            y2 = event.getY();
            // Vertical movement is tested before horizontal, so a diagonal drag past 100 px on
            // both axes counts by its vertical part. Movement of 100 px or less on every axis
            // leaves isUp unchanged.
            if((y1 - y2) > 100) {
                isUp=false;
            } else if((y2 - y1) > 100) {
                // Example: down at y1 = 200 and up at y2 = 350 gives 150 > 100, so isUp becomes
                // true.
                isUp=true;
            } else if((x1 - x2) > 100) {
                isUp=false;
            } else if((x2 - x1) > 100) {
                isUp=false;
            }
        }
        // Returning false leaves the event to the scroll view, so scrolling still works.
        return false;
    }
}
