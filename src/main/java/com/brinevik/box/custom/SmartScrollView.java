package com.brinevik.box.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports when a scroll or drag runs against its top or bottom edge.
 */
public class SmartScrollView extends ScrollView {
    private ISmartScrollChangedListener mSmartScrollChangedListener;

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener smartScrollChangedListener) {
        mSmartScrollChangedListener = smartScrollChangedListener;
    }

    // clampedY: the scroll was stopped at an edge, also when the user keeps dragging there.
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (clampedY && mSmartScrollChangedListener != null) {
            if (scrollY == 0) {
                mSmartScrollChangedListener.onScrolledToTop();
            } else {
                mSmartScrollChangedListener.onScrolledToBottom();
            }
        }
    }
}
