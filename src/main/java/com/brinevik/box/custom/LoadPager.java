package com.brinevik.box.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Root of every screen: shows a loading state until checkData settles it, then the loaded view
 * (any data) or an error text (null). The loaded view is built and the data requested right in
 * the constructor, so a screen's createView runs before its content view is set.
 */
public abstract class LoadPager extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mLoadingView;
    private final View mErrorView;
    private final View mSuccessView;

    public LoadPager(Context context) {
        super(context);
        mLoadingView = new ProgressBar(context);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView errorView = new TextView(context);
        errorView.setText("加载失败");
        errorView.setVisibility(GONE);
        mErrorView = errorView;
        addView(mErrorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mSuccessView = createSuccessView();
        if (mSuccessView != null) {
            mSuccessView.setVisibility(GONE);
            addView(mSuccessView);
        }
        try {
            getData();
        } catch (Exception e) {
            e.printStackTrace();
            showState(false);
        }
    }

    /** The view shown once data is there. */
    public abstract View createSuccessView();

    /** Starts loading; the screen calls checkData when done. */
    protected abstract void getData() throws Exception;

    /** Settles the page: null shows the error state, anything else the loaded view. Any thread. */
    public void checkData(Object data) {
        final boolean success = data != null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showState(success);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showState(success);
                }
            });
        }
    }

    private void showState(boolean success) {
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(success ? GONE : VISIBLE);
        if (mSuccessView != null) {
            mSuccessView.setVisibility(success ? VISIBLE : GONE);
        }
    }
}
