/*
 * Adds a clear icon to an edit text by swapping the right compound drawable in and out. init picks
 * the icon once. The focus and text callbacks show it only while the field is focused and not
 * empty, and onTouchEvent clears the text on a release inside the icon's column.
 */
package com.brinevik.box.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; a tap on the
 * icon empties it. The icon is the layout's drawableRight, or a system one.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable. An icon from the layout already has bounds; the fallback
        // needs them set, because setCompoundDrawables draws nothing without them.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
            // Sized to one text line, for example a 48px line height gives a 48x48 icon.
            int size = getLineHeight();
            mClearDrawable.setBounds(0, 0, size, size);
        }
        // Hidden at first; the focus and text callbacks show it when both conditions hold.
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible) {
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right one changes.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This can run from the superclass constructor before init, while mClearDrawable is still
        // null; the null check in setClearIconVisible returns early then.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The x range runs from the text's right edge to the inner right padding, which is the
        // icon's column. For example, width 300, total right padding 60 and padding 10 give x from
        // 240 to 290. The drawable check stops taps from clearing while the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
            // Returns true without passing this release to the superclass, so it does no click
            // handling for the tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
